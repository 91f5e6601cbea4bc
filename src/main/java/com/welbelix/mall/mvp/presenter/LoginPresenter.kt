/*
 * Signs the user in with account and password and fetches the user's details. Each call goes
 * through the shared request helper, which shows loading, subscribes to the LoginModel observable
 * and reports success or failure to the view, closing with dismissLoading either way.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.LoginContract
import com.welbelix.mall.mvp.model.LoginModel
import io.reactivex.Observable

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    private val model by lazy { LoginModel() }

    fun login(account: String, password: String, type: String = "/platform/auth") =
        request(model.login(account, password, LOGIN_TYPE_PASSWORD), type) { mRootView?.onLoginSuccess(it.result) }

    fun myInfo(type: String = "/platform/user/logUserDetail") =
        request(model.myInfo(), type) { mRootView?.onMyInfoSuccess(it.result) }

    /**
     * onSuccess runs before dismissLoading, so the view already has its data when loading ends; on
     * failure handleException must run before errorMsg and errorCode are read.
     */
    private fun <T> request(observable: Observable<T>, type: String, onSuccess: (T) -> Unit) {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(observable.subscribe({
            onSuccess(it)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }

    companion object {
        private const val LOGIN_TYPE_PASSWORD = "1"
    }
}
