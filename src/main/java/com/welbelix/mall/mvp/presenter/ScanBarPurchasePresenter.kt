/*
 * Runs two network requests for a scan-to-purchase screen and reports their results to the
 * attached view. Each method checks the view is attached, shows loading under a type tag, and
 * subscribes to a model observable. Both success and error branches end with dismissLoading under
 * the same tag. Each subscription is handed to addSubscription.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ScanBarPurchaseContract
import com.welbelix.mall.mvp.model.ScanBarPurchaseModel
import com.welbelix.mall.mvp.model.bean.GetShopInfoBean
import com.welbelix.mall.mvp.model.bean.ScanBarPurchaseBean
import io.reactivex.functions.Consumer

class ScanBarPurchasePresenter : BasePresenter<ScanBarPurchaseContract.View>(), ScanBarPurchaseContract.Presenter {
    /**
     * Built by lazy on first request, then reused for both calls.
     */
    private val model: ScanBarPurchaseModel by lazy { ScanBarPurchaseModel() }

    override fun scanBarPurchase(type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        model.scanBarPurchase()
            .subscribe(Consumer<ScanBarPurchaseBean> {
                mRootView?.onScanBarPurchaseSuccess()
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer<Throwable> {
                // Arguments are evaluated left to right, so handleException runs before
                // ExceptionHandle.errorCode is read.
                mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
            .run {
                addSubscription(this)
            }
    }

    /**
     * The default type is an endpoint path, used here only as the tag passed to the view
     * callbacks.
     */
    fun getShopInfo(shopId: String, type: String = "/platform/open/selectShopDesc") {
        checkViewAttached()
        mRootView?.showLoading(type)
        model.getShopInfo(shopId)
            .subscribe(Consumer<GetShopInfoBean> {
                mRootView?.onGetShopInfoSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer<Throwable> {
                // The returned message is discarded; errorMsg and errorCode are read after this
                // call.
                ExceptionHandle.handleException(it)
                // If the view was cleared before the response, apply is skipped and neither
                // callback runs.
                mRootView?.apply {
                    showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                }
            })
            .run {
                addSubscription(this)
            }
    }
}
