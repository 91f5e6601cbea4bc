/*
 * Checks real-name authentication, fetches today's receipt totals, asks whether the mall is
 * closed, and logs out, each a MineModel observable run through the private request helper. That
 * helper shows loading under the type tag, hands the result to the given view callback and then
 * dismisses loading with the success status. On failure it lets ExceptionHandle classify the error
 * and passes its message and code to showError and dismissLoading.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.MineContract
import com.welbelix.mall.mvp.model.MineModel
import io.reactivex.Observable

class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {

    private val model by lazy { MineModel() }

    fun checkRealnameAuth(type: String = "/platform/realNameAuthentication/list") =
        request(model.checkRealnameAuth(), type) { mRootView?.onCheckRealnameAuthSuccess(it.result) }

    fun getTodayReceiptStatistics(type: String = "/platform/order/findDaysAmountStatistics") =
        request(model.getTodayReceiptStatistics(), type) { mRootView?.onGetTodayReceiptStatisticsSuccess(it.result) }

    /** The mall is closed (the tab bar hidden) when the server shields this channel and version: isShield "1". */
    fun closeMall(type: String = "/platform/open/puser/channel") =
        request(model.closeMall(), type) { mRootView?.onGetCloseMallSuccess(it.result.isShield == "1") }

    /**
     * The server's reply to loginOut is discarded; the view only learns that the call succeeded.
     */
    override fun loginOut(type: String) = request(model.loginOut(), type) { mRootView?.loginOutSuccess() }

    private fun <T> request(observable: Observable<T>, type: String, onSuccess: (T) -> Unit) {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(observable.subscribe({
            onSuccess(it)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            // Must come before the two reads below, which take errorMsg and errorCode from
            // ExceptionHandle.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }
}
