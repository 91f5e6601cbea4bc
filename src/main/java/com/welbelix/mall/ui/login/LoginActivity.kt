/*
 * Login takes two requests. login returns a token and a random key, which are stored before myInfo
 * asks for the user. Only the success of that second request broadcasts LoginSuccessEvent and
 * finishes with RESULT_OK. The account field is prefilled with the last saved username.
 */
package com.welbelix.mall.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.listener.LoginSuccessEvent
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.SPUtils
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.LoginContract
import com.welbelix.mall.mvp.model.bean.LoginBean
import com.welbelix.mall.mvp.model.bean.User
import com.welbelix.mall.mvp.presenter.LoginPresenter
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

/** Password login: stores the session and the user, posts LoginSuccessEvent and returns RESULT_OK. */
class LoginActivity : BaseTitleBarCustomActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {

    override fun layoutContentId() = R.layout.activity_login

    override fun getPresenter() = LoginPresenter()

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.pls_login_system)
        // Prefills the username saved by a previous successful login.
        etAccount.setText(AppBusManager.getUsername())
    }

    override fun initListener() {
        btnLogin.setOnClickListener {
            // The account is trimmed, but the password is sent exactly as typed, spaces included.
            val account = etAccount.text.toString().trim()
            val password = etPassword.text.toString()
            // An empty account is reported before an empty password; only when both are present
            // does the request go to the presenter.
            when {
                TextUtils.isEmpty(account) -> toast(getString(R.string.login_account_hint))
                TextUtils.isEmpty(password) -> toast(getString(R.string.login_password_hint))
                else -> mPresenter.login(account, password)
            }
        }
    }

    override fun initData() {
    }

    override fun onLoginSuccess(result: LoginBean.Result) {
        // Saved before myInfo is called, so the session is in place when that request is made.
        AppBusManager.setToken(result.token)
        AppBusManager.setRandomKey(result.randomKey)
        // Read from the field again, trimmed, rather than taken from the click.
        AppBusManager.setUsername(etAccount.text.toString().trim())
        mPresenter.myInfo()
    }

    override fun onMyInfoSuccess(user: User) {
        MallBusManager.user = user
        AppBusManager.userPhone = user.mobile
        // kept with the session, for a start that finds the session saved
        SPUtils.put(this, MallBusManager.KEY_USER, AppBusManager.toJson(user))
        // Posted only after the user is saved, so subscribers reload with both the session and the
        // user set.
        EventBus.getDefault().post(LoginSuccessEvent())
        // RESULT_OK reaches a caller that started this activity for a result; launch() starts it
        // without one.
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
