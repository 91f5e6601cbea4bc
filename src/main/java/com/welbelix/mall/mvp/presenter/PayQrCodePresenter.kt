/*
 * Fetches the content of the user's pay code through PayQrCodeModel, with loading shown under the
 * type tag and dismissed after either outcome.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.PayQrCodeContract
import com.welbelix.mall.mvp.model.PayQrCodeModel

class PayQrCodePresenter : BasePresenter<PayQrCodeContract.View>(), PayQrCodeContract.Presenter {

    private val model by lazy { PayQrCodeModel() }

    fun getPayQrCode(type: String = "/platform/shpMember/genUserParBarCode") {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(model.getPayQrCode().subscribe({
            // The result is converted with toString whatever its type, so the view always receives
            // a String.
            mRootView?.onGetPayQrCodeSuccess(it.result.toString())
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            // handleException first; errorMsg and errorCode are read from it next.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }
}
