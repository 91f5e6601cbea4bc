/*
 * Binds a phone number to the account: the user requests a verification code, then submits it with
 * the phone, both through AccountBindPresenter. Every click first validates the phone, so neither
 * request is sent with a malformed number. A successful bind stores the number in
 * AppBusManager.userPhone and closes the screen.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ValidateUtils
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.AccountBindContract
import com.welbelix.mall.mvp.presenter.AccountBindPresenter
import kotlinx.android.synthetic.main.activity_account_bind.*

/**
 * 绑定手机号
 */
class AccountBindActivity : BaseTitleBarCustomActivity<AccountBindContract.View, AccountBindPresenter>(),
        AccountBindContract.View, View.OnClickListener {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AccountBindActivity::class.java))
        }
    }

    override fun getPresenter(): AccountBindPresenter = AccountBindPresenter()

    override fun layoutContentId(): Int = R.layout.activity_account_bind

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.member_bind_phone)
    }

    override fun initData() {
    }

    override fun initListener() {
        tvGetCode.setOnClickListener(this)
        btnBind.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The phone check runs for both buttons before the when, so an invalid number stops either
        // request with a single toast.
        val phone = etPhone.text.toString().trim()
        if (!ValidateUtils.validatePhoneNo(phone)) {
            toast(getString(R.string.phone_format_error))
            return
        }
        when (v) {
            tvGetCode -> mPresenter.getVfCode(phone)
            btnBind -> {
                val code = etCode.text.toString().trim()
                // Only an empty code is rejected here; nothing else about its form is checked.
                if (code.isEmpty()) {
                    toast(getString(R.string.member_input_code))
                    return
                }
                mPresenter.accountBind(phone, code)
            }
        }
    }

    // This only confirms the code was sent; binding still waits for the user to enter it and press
    // btnBind.
    override fun onGetVfCodeSuccess() {
        toast(getString(R.string.member_code_sent))
    }

    override fun onAccountBindSuccess(account: String) {
        AppBusManager.userPhone = account
        toast(getString(R.string.member_bind_success))
        finish()
    }
}
