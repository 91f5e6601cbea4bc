/*
 * Asks AboutModel for the about content of one authType and hands its result to the view. The type
 * string only tags the view's loading, error and dismiss calls; it never reaches the model.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.AboutContract
import com.welbelix.mall.mvp.model.AboutModel

class AboutPresenter : BasePresenter<AboutContract.View>(), AboutContract.Presenter {

    private val model by lazy { AboutModel() }

    override fun aboutApp(type: String, authType: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(model.aboutApp(authType).subscribe({
            mRootView?.onAboutSuccess(it.result)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            // handleException must run before the next two lines, which read the errorMsg and
            // errorCode it leaves in ExceptionHandle.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }
}
