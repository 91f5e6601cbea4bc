/*
 * Screen where the user enters card details to add a credit card, or to replace one when a
 * CreditCard arrives in the intent. initData asks the presenter for real-name data, which fills
 * the name and ID fields. A submit click checks that every field is filled, then asks the
 * presenter to verify the card. When the check passes, it calls bindCreditCard, and success posts
 * an event and closes the screen.
 */
package com.welbelix.mall.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.BindCardSuccessEvent
import com.welbelix.mall.mvp.contract.BindCreditCardContract
import com.welbelix.mall.mvp.model.bean.AliCheckBankCardInfoBean
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.CreditCard
import com.welbelix.mall.mvp.model.bean.PreBindCardBean
import com.welbelix.mall.mvp.presenter.BindCreditCardPresenter
import com.welbelix.mall.ui.view.ClearableEditText
import kotlinx.android.synthetic.main.activity_bind_credit_card.*
import org.greenrobot.eventbus.EventBus

@SuppressLint("SetTextI18n")
/**
 * 绑定信用卡
 */
class BindCreditCardActivity : BaseTitleBarCustomActivity<BindCreditCardContract.View, BindCreditCardPresenter>(),
    BindCreditCardContract.View,
    View.OnClickListener {
    companion object {
        const val TAG = "bindCreditCard"
        /**
         * With no extra in the intent, card stays null and the screen works in add mode.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, BindCreditCardActivity::class.java))
        }

        /**
         * The card travels as a JSON extra, which initView reads back by class key.
         */
        fun launchWithCreditCard(activity: Activity, creditCard: CreditCard?) {
            activity.startActivity(
                Intent(activity, BindCreditCardActivity::class.java)
                    .ext_putJsonExtra(creditCard)
            )
        }
    }

    /**
     * Non-null means replace mode; its id is passed to bindCreditCard and picks the title and
     * success message.
     */
    var card: CreditCard? = null
    var result: PreBindCardBean.Result? = null
    override fun initData() {
        // Runs the real-name lookup that onCheckRealnameAuthSuccess uses to prefill the name and
        // ID fields.
        mPresenter.checkRealnameAuth()
    }

    override fun getPresenter(): BindCreditCardPresenter {
        return BindCreditCardPresenter()
    }

    override fun initView() {
        super.initView()
        card = intent.ext_getFromJsonWithClassKey(CreditCard::class.java)
        if (card != null) {
            titleView.text = "更换信用卡"
        } else {
            titleView.text = "添加信用卡"
        }
    }

    override fun initListener() {
        btnSubmit.ext_doubleClick(this)
    }

    override fun layoutContentId(): Int = R.layout.activity_bind_credit_card

    override fun onCheckRealnameAuthSuccess(result: CheckRealnameAuthBean.Result) {
        etName.setText(result.fullName)
        etIDNo.setText(result.idCard)
    }


    override fun onClick(v: View?) {

        // Labels and fields are paired by index, so views[i] must name texts[i] for the
        // empty-field toast to show the right label.
        val views = arrayListOf(
            tvName,
            tvIDNo,
            tvBankCardNo,
            tvBankName,
            tvCvn2,
            tvExpired,
            tvPhoneNo
        )
        val texts = arrayListOf<EditText>(
            etName,
            etIDNo,
            etBankCardNo,
            etBankName,
            etCvn2,
            etExpired,
            etPhoneNo
        )
        for (i in texts.indices) {
            // Only raw emptiness is checked, so a field holding just spaces passes here even
            // though later reads trim it.
            if (texts[i].text.isEmpty()) {
                toast("${views[i].text}不能为空")
                return
            }
        }
        // Only four of the seven fields go into the card check.
        mPresenter.aliCheckBankCardInfo(
            etIDNo.text.toString().trim(),
            etBankCardNo.text.toString().trim(),
            etPhoneNo.text.toString().trim(),
            etName.text.toString().trim()
        )


    }

    override fun onAliCheckBankCardInfoSuccess(data: AliCheckBankCardInfoBean.Data) {
        // Only state "1" moves on to binding; any other state just shows a toast.
        if ("1" == data.state) {
            mPresenter.bindCreditCard(
                card?.id,
                etName.text.toString().trim(),
                etIDNo.text.toString().trim(),
                etPhoneNo.text.toString().trim(),
                etBankCardNo.text.toString().trim(),
                etBankName.text.toString().trim(),
                etExpired.text.toString().trim() + etCvn2.text.toString().trim()
            )
        } else {
            toast("银行卡信息有误")
        }
    }

    override fun onPreBindCardSuccess(result: PreBindCardBean.Result) {
        // Shows the verification code row, stores the result and relabels the submit button.
        llVfCode.visibility = View.VISIBLE
        this.result = result
        btnSubmit.text = "提交"
    }

    override fun onBindCreditCardSuccess() {
        // Posts the success event with value false before the screen finishes.
        EventBus.getDefault().post(BindCardSuccessEvent().setValue(false))
        if (card != null) {
            toast("修改信用卡成功")
        } else {
            toast("绑定信用卡成功")
        }

        finish()
    }
}
