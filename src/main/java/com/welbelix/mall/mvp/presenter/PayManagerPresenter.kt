/*
 * Handles Alipay payment. getAliPayData fetches the pay info for an amount, aliPay passes that
 * info and the host activity to PayManagerModel, and checkOrderPay asks the server how an order's
 * payment stands. All three run through request, which shows loading, calls the view on success
 * and then dismisses loading, or reports ExceptionHandle's message and code on failure.
 */
package com.welbelix.mall.mvp.presenter

import android.app.Activity
import android.support.v4.app.Fragment
import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.PayManagerContract
import com.welbelix.mall.mvp.model.PayManagerModel
import io.reactivex.Observable

class PayManagerPresenter : BasePresenter<PayManagerContract.View>(), PayManagerContract.Presenter {

    private val model by lazy { PayManagerModel() }

    /** The host activity of the fragment, which the Alipay SDK needs. */
    private var activity: Activity? = null

    /**
     * activity is set only here, when the view attaches with a fragment; aliPay reads it with !!,
     * so it must not be called before this attach.
     */
    override fun attachView(mRootView: PayManagerContract.View?, fragment: Fragment) {
        super.attachView(mRootView, fragment)
        activity = fragment.activity
    }

    fun getAliPayData(amount: String, type: String = "/platform/alipay/submit") =
        request(model.getAliPayData(amount), type) { mRootView?.onGetAliPayData(it.result) }

    override fun aliPay(payInfo: String, type: String) =
        request(model.aliPay(payInfo, activity!!), type) { mRootView?.onAliPaySuccess() }

    /** A finished check (paid, not paid yet, failed) carries the server's code as payStatus. */
    fun checkOrderPay(orderSn: String, type: String) =
        request(model.checkOrderPay(orderSn), type) { mRootView?.onCheckOrderPaySuccess(it.checkResult!!.payStatus) }

    /**
     * onSuccess runs before dismissLoading, so the view holds its data when loading ends;
     * handleException likewise precedes the reads of errorMsg and errorCode.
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
}
