/*
 * Loads the detail of one scan-code order by its order number and reports the outcome to the
 * attached view. It follows the same sequence as ScanBuyOrderInfoPresenter: show loading,
 * subscribe to the model, deliver the result or the ExceptionHandle error, then dismiss loading.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ScanCodeOrderListDetailContract
import com.welbelix.mall.mvp.model.ScanCodeOrderListDetailModel
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListDetailBean
import io.reactivex.functions.Consumer

class ScanCodeOrderListDetailPresenter : BasePresenter<ScanCodeOrderListDetailContract.View>(), ScanCodeOrderListDetailContract.Presenter {

    private val model: ScanCodeOrderListDetailModel by lazy { ScanCodeOrderListDetailModel() }

    /**
     * type is passed unchanged to showLoading, showError and dismissLoading, while orderSn is the
     * only value sent to the model.
     */
    override fun scanCodeOrderListDetail(
        type: String,
        orderSn: String
    ) {
        checkViewAttached()
        mRootView?.showLoading(type)
        model.scanCodeOrderListDetail(orderSn)
            .subscribe(object : Consumer<ScanCodeOrderListDetailBean> {
                override fun accept(t: ScanCodeOrderListDetailBean) {
                    // The result is delivered before dismissLoading, so the view already has the
                    // data when loading ends.
                    mRootView?.onScanCodeOrderListDetailSuccess(t.result)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    ExceptionHandle.handleException(e)
                    // On failure showError is called before dismissLoading, and both get the same
                    // message and code.
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                }
            })
            .apply {
                addSubscription(this)
            }
    }
}
