/*
 * Lets a user either activate a new shop membership or update an existing member's profile,
 * choosing the mode from the MemberCard read from the launching Intent. initView reads the card,
 * and in edit mode asks the presenter for the member's data to prefill the form. The text watcher
 * and both picker callbacks call changeBottomBtn, so the submit button is enabled only while the
 * required fields are filled. A click on the button sends the form to editMemberInfo. On success,
 * add mode switches the ViewFlipper to a result page, posts JoinMemberSuccessEvent and loads shop
 * and level data, while edit mode closes the screen.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.DateUtils
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_loadCircleImageWithDomain
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.JoinMemberSuccessEvent
import com.welbelix.mall.mvp.contract.MemberEditContract
import com.welbelix.mall.mvp.model.bean.GetMemberInfoBean
import com.welbelix.mall.mvp.model.bean.MemberCard
import com.welbelix.mall.mvp.model.bean.MemberLevel
import com.welbelix.mall.mvp.presenter.MemberEditPresenter

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_member_edit.*
import org.greenrobot.eventbus.EventBus

/**
 * 会员编辑
 */
class MemberEditActivity : BaseTitleBarCustomActivity<MemberEditContract.View, MemberEditPresenter>(),
        MemberEditContract.View, View.OnClickListener {
    /**
     * Shows the name of the first level whose code is 1; if no level matches, tvLevelName keeps
     * whatever text it had.
     */
    override fun onGetMemberLevelListSuccess(levelList: ArrayList<MemberLevel>) {
        for (level in levelList) {
            if(level.code == 1){
                tvLevelName.text = level.name
                break
            }
        }
    }

    /**
     * Gender "2" shows 女 and any other value shows 男, which mirrors the encoding in onClick. Sex
     * and birthday are set before etName, so the watcher fired by etName.setText re-checks the
     * button with all three edit-mode fields already filled.
     */
    override fun onGetMemberInfoSuccess(data: GetMemberInfoBean.Result) {
        tvSexValue.text = if(data.gender == "2") "女" else "男"
        tvBirthValue.text = data.birthday
        etName.setText(data.name)
        etPhone.setText(data.mobile)
    }

    /**
     * In add mode the button is relabelled 完成 and isActiveSuccess is set, so the next click only
     * closes the screen instead of submitting again.
     */
    override fun onEditMemberInfoSuccess() {
        if(isAdd()){
            isActiveSuccess = true
            toast(this, "会员激活成功")
            viewFlipper.showNext()
            btnActive.text = "完成"
            EventBus.getDefault().post(JoinMemberSuccessEvent().also {
                it.shopId = memberCard!!.shopId
            })
            ivShopLogo.ext_loadCircleImageWithDomain(memberCard!!.shopLogo)
            tvShopName.text = memberCard!!.shopName
            // The level list comes back in onGetMemberLevelListSuccess, which fills tvLevelName on
            // the success page.
            mPresenter.getMemberLevelList(memberCard!!.shopId)
        }else{
            toast(this, "会员资料更新成功")
            finish()
        }
    }

    /**
     * Holds the card read in initView; null or an empty cardNo puts the screen in add (activation)
     * mode, as decided by isAdd.
     */
    var memberCard:MemberCard? = null
    /**
     * Set only after a successful activation; onClick checks it first.
     */
    var isActiveSuccess = false

    /**
     * Shared by the name and both password fields so that any typing re-runs changeBottomBtn;
     * onDestroy removes it from the same three fields.
     */
    val textWatcher = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            changeBottomBtn()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_member_edit
    }

    override fun getPresenter(): MemberEditPresenter {
        return MemberEditPresenter()
    }

    override fun initData() {

    }

    /**
     * The button starts disabled at half opacity until changeBottomBtn finds the required fields
     * filled. etPhone is prefilled with the user's phone, which the member info overwrites in edit
     * mode.
     */
    override fun initView() {
        super.initView()
        btnActive.isEnabled = false
        btnActive.alpha = 0.5f
        etPhone.setText(AppBusManager.userPhone)
        // memberCard must be read before isAdd is called below, because isAdd depends on it.
        memberCard = intent ext_getFromJsonWithClassKey MemberCard::class.java
        etName.addTextChangedListener(textWatcher)
        etPassword.addTextChangedListener(textWatcher)
        etRePassword.addTextChangedListener(textWatcher)
        if(isAdd()){
            titleView.text = "激活会员"
            btnActive.text = "完善资料激活会员"
            rlPassword.visibility = View.VISIBLE
            rlRePassword.visibility = View.VISIBLE
        }else{
            titleView.text = "完善会员资料"
            btnActive.text = "提交"
            rlPassword.visibility = View.GONE
            rlRePassword.visibility = View.GONE
            // The result arrives in onGetMemberInfoSuccess.
            mPresenter.getMemberInfo(memberCard!!.cardNo)
        }
    }

    /**
     * For example, a card whose cardNo is "" counts as add mode, just like a missing card; only a
     * non-empty card number means editing.
     */
    private fun isAdd(): Boolean {
        if(memberCard == null)
            return true
        if(TextUtils.isEmpty(memberCard?.cardNo))
            return true
        else
            return false
    }

    override fun initListener() {
        rlSex.setOnClickListener(this)
        rlBirth.setOnClickListener(this)
        tvAreaCode.setOnClickListener(this)
        btnActive.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        etName.removeTextChangedListener(textWatcher)
        etPassword.removeTextChangedListener(textWatcher)
        etRePassword.removeTextChangedListener(textWatcher)
    }

    /**
     * The Views are matched by identity against the layout's Views; the tvAreaCode branch does
     * nothing.
     */
    override fun onClick(v: View?) {
        when(v){
            rlBirth->{
                AppUtils.closeKeyboard(this)
                showTimingPicker(tvBirthValue.text.toString())
            }
            rlSex -> {
                AppUtils.closeKeyboard(this)
                showSelectSexPickerView(tvSexValue.text.toString())
            }
            tvAreaCode -> {
            }
            btnActive -> {
                // After activation the button reads 完成, so a click here only closes the screen.
                if(isActiveSuccess){
                    finish()
                    return
                }
                // An empty card number is sent as null rather than "".
                val cardNo = if(TextUtils.isEmpty(memberCard?.cardNo)) null else memberCard!!.cardNo
                val shopId = memberCard?.shopId
                val name = etName.text.toString().trim()

                val sexName = tvSexValue.text.toString()
                // Only the exact text 女 maps to "2"; 男 or an empty label maps to "1".
                var sex = if(sexName == "女") "2" else "1"

                val birth = tvBirthValue.text.toString()
                // Blank password fields become null, so checkPassword and editMemberInfo receive
                // null rather than an empty string.
                var password:String? = null
                if(!TextUtils.isEmpty(etPassword.text.toString()))
                    password = etPassword.text.toString()

                var rePassword:String? = null
                if(!TextUtils.isEmpty(etRePassword.text.toString()))
                    rePassword = etRePassword.text.toString()

                // Add mode validates the passwords, then sends shopId and the passwords without a
                // card number. Edit mode sends the card number with no shopId and no passwords. If
                // checkPassword returns false, nothing is submitted.
                if(isAdd()) {
                    if(!mPresenter.checkPassword(this, password, rePassword))
                        return
                    mPresenter.editMemberInfo(null, shopId, name, sex, birth, password, rePassword)
                }else{
                    mPresenter.editMemberInfo(cardNo, null, name, sex, birth, null, null)
                }

            }
        }
    }

    /**
     * Add mode requires name, sex, birthday, password and confirmation; edit mode requires only
     * the first three. The name is checked untrimmed, so a name of spaces only counts as filled
     * here, although onClick trims it before sending.
     */
    private fun changeBottomBtn(){
        var anyEmpty = false
        if(isAdd()) {
            if (TextUtils.isEmpty(etName.text.toString()))
                anyEmpty = true
            else if (TextUtils.isEmpty(tvSexValue.text.toString()))
                anyEmpty = true
            else if (TextUtils.isEmpty(tvBirthValue.text.toString()))
                anyEmpty = true
            else if (TextUtils.isEmpty(etPassword.text.toString()))
                anyEmpty = true
            else if (TextUtils.isEmpty(etRePassword.text.toString()))
                anyEmpty = true
        }else{
            if (TextUtils.isEmpty(etName.text.toString()))
                anyEmpty = true
            else if (TextUtils.isEmpty(tvSexValue.text.toString()))
                anyEmpty = true
            else if (TextUtils.isEmpty(tvBirthValue.text.toString()))
                anyEmpty = true
        }
        btnActive.alpha = if(anyEmpty) 0.5f else 1.0f
        btnActive.isEnabled = !anyEmpty
    }

    /**
     * Preselects the row whose label equals the current text; an empty or unknown label leaves row
     * 0 (男) selected.
     */
    private fun showSelectSexPickerView(sexText:String){
        val sexList = arrayListOf("男", "女")
        var defaultOptions = 0
        if(!TextUtils.isEmpty(sexText)) {
            for (i in sexList.indices) {
                if(sexList[i] == sexText){
                    defaultOptions = i
                    break
                }
            }
        }
        val pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // tvSexValue has no text watcher, so the button state must be re-checked here
                // explicitly.
                tvSexValue.text = sexList[options1]
                changeBottomBtn()
            }
        })
                .setTitleText("选择性别")
                .setTitleSize(16)
                .setTitleColor(resources.getColor(R.color.mainTextColor))
                .setTitleBgColor(resources.getColor(R.color.white))
                .setSubmitColor(resources.getColor(R.color.mainColor))
                .setSubmitText("确定")
                .setCancelColor(resources.getColor(R.color.mainTextColor))
                .setCancelText("取消")
                .setSelectOptions(defaultOptions)
                .setDividerColor(resources.getColor(R.color.mainColor))
                .build<String>()
        pvOptions.setPicker(sexList)
        pvOptions.show()
    }

    /**
     * The picker range runs from exactly fifty years before now up to now. For example, if now is
     * mid-year 2024, the earliest pickable day is the same day in 1974.
     */
    private fun showTimingPicker(time:String){
        // 可选范围：五十年前至今
        val startDate = Calendar.getInstance()
        startDate.time = Date()
        startDate.add(Calendar.YEAR, -50)
        val endDate = Calendar.getInstance()
        endDate.time = Date()
        // 默认选中的日期
        val selectedDate = Calendar.getInstance()
        if(!TextUtils.isEmpty(time))
            // The current label must be in yyyy-MM-dd form, matching what the callback below
            // writes; an empty label leaves today selected.
            selectedDate.time = DateUtils.dateStrToDate(time, "yyyy-MM-dd")
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            tvBirthValue.text = DateUtils.formatDate(date!!.time, "yyyy-MM-dd")
            // As with the sex picker, the birthday label is not watched, so the button is
            // re-checked after each selection.
            changeBottomBtn()
        })
                .setCancelColor(resources.getColor(R.color.mainTextColor))
                .setSubmitColor(resources.getColor(R.color.mainColor))
                .setSubmitText(getString(R.string.submitText_ok))
                .setCancelText(getString(R.string.delete_dialog_cancel))
                .setTitleText(getString(R.string.date))
                .setTitleSize(16)
                .setTitleColor(resources.getColor(R.color.mainTextColor))
                .setDividerColor(resources.getColor(R.color.gray_dddddd))
                .setTitleBgColor(resources.getColor(R.color.white))
                .setContentTextSize(14)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build()
                .show()
    }

    companion object{

        const val TAG = "MemberEditActivity"

        /**
         * Puts the card into the Intent with ext_putJsonExtra; initView reads it back with
         * ext_getFromJsonWithClassKey. A card without a card number opens the activation flow.
         */
        fun launchWithCard(context:Context, card: MemberCard?){
            val intent = Intent(context, MemberEditActivity::class.java)
            intent ext_putJsonExtra card
            context.startActivity(intent)
        }

    }


}
