/*
 * Lets the user change a password by entering the old one, a new one and a repeat of the new one.
 * One shared TextWatcher enables the submit button, and swaps its background, only while all three
 * fields hold text. Each eye checkbox switches its own field between masked and visible text.
 * Submit runs the presenter's checkPassword and calls modifyPassword with the same three strings
 * only if that check passes. The success callback clears the stored token, posts a logout event on
 * EventBus and closes the screen.
 */
package com.welbelix.mall.ui.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.listener.LogoutSuccessEvent
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.StatusBarUtil
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.ModifyPasswordContract
import com.welbelix.mall.mvp.model.bean.ModifyPasswordBean
import com.welbelix.mall.mvp.presenter.ModifyPasswordPresenter

import kotlinx.android.synthetic.main.activity_modify_password.*

import org.greenrobot.eventbus.EventBus

class ModifyPasswordActivity  : BaseTitleBarCustomActivity<ModifyPasswordContract.View, ModifyPasswordPresenter>(), ModifyPasswordContract.View, View.OnClickListener {
    override fun modifyPasswordSuccess(data: ModifyPasswordBean) {
        toast(this,"修改密码成功")
        // The token is cleared before the event is posted, so anything handling LogoutSuccessEvent
        // runs after setToken("") has already happened.
        AppBusManager.setToken("")
        EventBus.getDefault().post(LogoutSuccessEvent())
        finish()
    }

    override fun onClick(v: View?) {
        // Matches v against btnSubmit by equality, so a click from any other view does nothing.
        when (v) {
            btnSubmit -> {
                // Returning early on a false result means modifyPassword is only reached with
                // input that checkPassword accepted.
                if(!mPresenter.checkPassword(this, etOldPhonePassword.text.toString(), etPhonePassword.text.toString(), etRePhonePassword.text.toString())) return
                mPresenter.modifyPassword(etOldPhonePassword.text.toString(), etPhonePassword.text.toString(), etRePhonePassword.text.toString())
            }
        }
    }

    override fun initListener() {
        btnSubmit.setOnClickListener(this)
        // Checked shows the text as a visible password and unchecked masks it again, both in
        // the text class. The next two toggles work the same way.
        cbOldPhonePasswordEyes.setOnCheckedChangeListener { _, isChecked ->
            etOldPhonePassword.inputType = if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        cbPhoneEyes.setOnCheckedChangeListener { _, isChecked ->
            etPhonePassword.inputType = if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        cbRePhoneEyes.setOnCheckedChangeListener { _, isChecked ->
            etRePhonePassword.inputType = if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // All three fields share one watcher because it re-reads every field instead of using the
        // changed text.
        etOldPhonePassword.addTextChangedListener(textWatcher)
        etPhonePassword.addTextChangedListener(textWatcher)
        etRePhonePassword.addTextChangedListener(textWatcher)
    }

    override fun initData() {
    }

    override fun getPresenter() = ModifyPasswordPresenter()

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the watcher that initListener attached to each field.
        etOldPhonePassword.removeTextChangedListener(textWatcher)
        etPhonePassword.removeTextChangedListener(textWatcher)
        etRePhonePassword.removeTextChangedListener(textWatcher)
    }

    override fun layoutContentId() = R.layout.activity_modify_password

    override fun initStatusBar() {
        StatusBarUtil.immersive(this, resources.getColor(R.color.white), 0f)
    }

    override fun initView() {
        super.initView()
        titleView.text = "修改密码"
        cbOldPhonePasswordEyes.isChecked = false
        cbPhoneEyes.isChecked = false
        cbRePhoneEyes.isChecked = false
    }

    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // toString() never returns null, so isNullOrEmpty acts as an emptiness test. For
            // example, with the old and new fields filled but the repeat empty, anyEmpty is true
            // and the button stays disabled.
            val anyEmpty = etPhonePassword.text.toString().isNullOrEmpty() || etRePhonePassword.text.toString().isNullOrEmpty() || etOldPhonePassword.text.toString().isNullOrEmpty()
            btnSubmit.isEnabled = !anyEmpty
            // An enabled button gets the selector background and a disabled one gets
            // register_btn_bg, so the look follows the enabled state.
            btnSubmit.setBackgroundResource(if (!anyEmpty) R.drawable.selector_bg_btn_register else R.drawable.register_btn_bg)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    companion object {
        const val TAG = "Register"
        fun launch(context: Context) {
            // Passes an empty string, so the started intent always carries a TAG extra.
            launchWithStr(context,"")
        }

        fun launchWithStr(context: Context, str: String) {
            context.startActivity(Intent(context, ModifyPasswordActivity::class.java).putExtra(TAG, str))
        }

    }
}
