/*
 * Runs two requests in order: getVfCode sends an SMS code to the phone, then accountBind submits
 * the code the user received. Each shows loading under its type tag, reports success or the
 * ExceptionHandle error, and then dismisses loading. The type defaults to the endpoint path but is
 * never passed to the model. The companion constants fix the auth type, the code purpose and the
 * bind type for phone binding.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.AccountBindContract
import com.welbelix.mall.mvp.model.AccountBindModel

/**
 * Binds a phone number to the logged-in user: an SMS code is sent to it, then the number is bound with that code.
 */
class AccountBindPresenter : BasePresenter<AccountBindContract.View>(), AccountBindContract.Presenter {
    private val model by lazy { AccountBindModel() }

    fun getVfCode(phone: String, type: String = "/platform/getVCodeByUserAccount") {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(model.getVfCode(AUTH_TYPE_PHONE, phone, VF_TYPE_BIND).subscribe({
            mRootView?.onGetVfCodeSuccess()
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            // The message returned by handleException is shown. The dismiss call then reads the
            // errorMsg and errorCode that ExceptionHandle holds after this throwable.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }

    fun accountBind(phone: String, code: String, type: String = "/platform/puser/bindAccount") {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(model.accountBind(phone, code, AUTH_TYPE_PHONE, "", BIND_TYPE_PHONE).subscribe({
            // The view gets the phone that was sent rather than the reply, whose result is never
            // read.
            mRootView?.onAccountBindSuccess(phone)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }

    companion object {
        /**
         * AUTH_TYPE_PHONE is a String while the other two are Int, matching how each is passed to
         * the model.
         */
        const val AUTH_TYPE_PHONE = "1"
        const val VF_TYPE_BIND = 1
        const val BIND_TYPE_PHONE = 1
    }
}
