/*
 * Collects bank card, name, ID, bank and phone details to add or replace a settlement debit card
 * through BindDebitCardPresenter, with the presenter calling back into the View methods here.
 * initView reads an optional DebitCard from the intent, and initData asks the presenter for
 * real-name data to prefill name and ID. A submit click checks the fields and sends them for card
 * verification. A positive verification starts binding, and binding success posts
 * BindCardSuccessEvent and closes the screen.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.BindCardSuccessEvent
import com.welbelix.mall.mvp.contract.BindDebitCardContract
import com.welbelix.mall.mvp.model.bean.AliCheckBankCardInfoBean
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.DebitCard
import com.welbelix.mall.mvp.model.bean.PreBindCardBean
import com.welbelix.mall.mvp.presenter.BindDebitCardPresenter
import kotlinx.android.synthetic.main.activity_bind_debit_card.*
import org.greenrobot.eventbus.EventBus

class BindDebitCardActivity : BaseTitleBarCustomActivity<BindDebitCardContract.View,BindDebitCardPresenter>(),BindDebitCardContract.View
    ,View.OnClickListener{

    companion object {
        const val TAG = "bindDebitCard"

        fun launch(context: Context) {
            context.startActivity(Intent(context, BindDebitCardActivity::class.java))
        }
        /**
         * @param debitCard 换新卡的时候需要
         *
         */
        fun launchWithDebitCard(activity: Activity, debitCard: DebitCard?) {
            activity.startActivity(Intent(activity, BindDebitCardActivity::class.java).ext_putJsonExtra(debitCard))
        }
    }

    // Null means a new card is being added. Non-null means replacement: its id goes to
    // bindDebitCard, and it selects the title and success toast.
    var card: DebitCard? = null

    // Stores the pre-bind result received in onPreBindCardSuccess.
    var result: PreBindCardBean.Result?=null


    override fun getPresenter(): BindDebitCardPresenter {
        return BindDebitCardPresenter()
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_bind_debit_card
    }

    override fun onBindDebitCardSuccess() {
        if (card!=null) {
            toast(this,"结算银行卡更换成功")
        }else {
            toast(this,"结算银行卡绑定成功")
        }
        // The event is posted before finish so subscribers learn of the new card even though this
        // screen closes.
        EventBus.getDefault().post(BindCardSuccessEvent())
        finish()
    }

    override fun onCheckRealnameAuthSuccess(result: CheckRealnameAuthBean.Result) {
        // Prefills name and ID from the real-name check started in initData.
        etName.setText(result.fullName)
        etIDNo.setText(result.idCard)
    }

    override fun initData() {
        mPresenter.checkRealnameAuth()
    }

    override fun onAliCheckBankCardInfoSuccess(data: AliCheckBankCardInfoBean.Data) {
        // Only state "1" continues to binding; the fields are read again and trimmed at this
        // point, so their current contents are what gets bound.
        if (data.state == "1") {
            mPresenter.bindDebitCard(card?.id,etName.text.toString().trim(),etIDNo.text.toString().trim(),etPhoneNo.text.toString().trim(),etBankCardNo.text.toString().trim(),etBankName.text.toString().trim())
        } else {
            toast(this, "银行卡信息有误")
        }
    }
    override fun onPreBindCardSuccess(result: PreBindCardBean.Result) {
        llVfCode.visibility= View.VISIBLE
        this.result=result
        btnSubmit.text="提交"
    }

    override fun initView() {
        super.initView()
        card = intent.ext_getFromJsonWithClassKey(DebitCard::class.java)

        if (card!=null) {
            getTitleView().text = "更换结算银行卡"
        } else {
            getTitleView().text = "添加结算银行卡"
        }
    }

    override fun initListener() {
        btnSubmit.ext_doubleClick(this)
    }

    override fun onClick(v: View?) {
        // 每个输入框对应一个标题，用于提示哪一项为空
        var titles= ArrayList<TextView>()
        titles.add(tvBankCardNo)
        titles.add(tvName)
        titles.add(tvIDNo)
        titles.add(tvBankName)
        titles.add(tvPhoneNo)
        var inputs = ArrayList<EditText>()
        inputs.add(etBankCardNo)
        inputs.add(etName)
        inputs.add(etIDNo)
        inputs.add(etBankName)
        inputs.add(etPhoneNo)
        // Stops at the first empty field in list order, checking untrimmed text, so a field
        // holding only spaces passes.
        for ((index, edit) in inputs.withIndex()) {
            if (edit.text.isEmpty()) {
                toast(this,titles[index].text.toString()+"不能为空")
                return
            }
        }
        //验证银行卡
        mPresenter.aliCheckBankCardInfo(etIDNo.text.toString().trim(),etBankCardNo.text.toString().trim(),etPhoneNo.text.toString().trim(),etName.text.toString().trim())

    }
}
