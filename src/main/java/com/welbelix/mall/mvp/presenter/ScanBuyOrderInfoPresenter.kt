/*
 * Starts two network requests for a scan-to-buy order screen and reports the outcome of each to
 * the attached view: one creates an order and the other fetches the shop's points rule. Both
 * methods follow the same sequence. They check the view, show loading tagged with type and
 * subscribe to the model's stream. On success they pass the result to the view and dismiss loading
 * with ErrorStatus success values. On failure they give the throwable to ExceptionHandle and pass
 * its errorMsg and errorCode to showError and dismissLoading.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ScanBuyOrderInfoContract
import com.welbelix.mall.mvp.model.ScanBuyOrderInfoModel
import com.welbelix.mall.mvp.model.bean.CreateScanBuyOrderBean
import com.welbelix.mall.mvp.model.bean.GetIntegralRuleBean
import io.reactivex.functions.Consumer

class ScanBuyOrderInfoPresenter : BasePresenter<ScanBuyOrderInfoContract.View>(), ScanBuyOrderInfoContract.Presenter {
    /**
     * The model is built on the first request, not when the presenter is created.
     */
    private val model: ScanBuyOrderInfoModel by lazy { ScanBuyOrderInfoModel() }

    /**
     * type is only a tag echoed to every view callback, so the view can tell this request's
     * loading and error events apart from other requests.
     */
    fun createScanBuyOrder(send: CreateScanBuyOrderBean.Send, type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        model.createScanBuyOrder(send)
                .subscribe(object : Consumer<CreateScanBuyOrderBean> {
                    override fun accept(t: CreateScanBuyOrderBean) {
                        mRootView?.onCreateScanBuyOrderSuccess(t.result)
                        mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // handleException runs before errorMsg and errorCode are read, so the
                        // values passed to the view are read after this throwable is handled.
                        ExceptionHandle.handleException(t)
                        mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                        mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    }
                })
                .apply {
                    // The Disposable returned by subscribe is handed to addSubscription.
                    addSubscription(this)
                }
    }

    /**
     * When the caller gives no type, the tag is this literal path template, and shopId is not
     * substituted into it.
     */
    fun getIntegralRule(shopId: String, type: String = "/platform/shpMember/ruleInfo/{shopId}") {
        checkViewAttached()
        mRootView?.showLoading(type)
        model.getIntegralRule(shopId)
                .subscribe(object : Consumer<GetIntegralRuleBean> {
                    override fun accept(t: GetIntegralRuleBean) {
                        mRootView?.onGetIntegralRuleSuccess(t.result)
                        mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ExceptionHandle.handleException(e)
                        mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                        mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    }
                })
                .apply {
                    addSubscription(this)
                }
    }
}
