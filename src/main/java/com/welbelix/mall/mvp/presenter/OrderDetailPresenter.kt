/*
 * Runs the order detail screen's requests: each public method checks that a view is attached,
 * shows loading for the caller's type string, and subscribes to one model request. On success it
 * hands the result to the view and dismisses loading with the success status. On failure it passes
 * the throwable through ExceptionHandle and gives the resulting message and code to both showError
 * and dismissLoading. Each disposable is handed to addSubscription.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.OrderDetailContract
import com.welbelix.mall.mvp.model.OrderDetailModel

import io.reactivex.functions.Consumer

class OrderDetailPresenter : BasePresenter<OrderDetailContract.View>(), OrderDetailContract.Presenter {

    /**
     * The model is created on first use and then shared by all four requests.
     */
    private val model by lazy { OrderDetailModel() }

    /**
     * 获取订单详情
     */
    override fun getOrderDetail( type: String, orderId: String) {
        checkViewAttached()
        // The type string goes unchanged to every loading, error and dismiss callback of this
        // request.
        mRootView?.showLoading(type)
        val disposable = model.getOrderDetail(orderId)
                .subscribe(Consumer {
                    // The view gets the result before loading is dismissed, so it has the data
                    // when loading ends.
                    mRootView?.onOrderDetailSuccess(it.result)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, Consumer {
                    // handleException runs first so that errorMsg and errorCode, read on the next
                    // two lines, describe this throwable.
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

    /**
     * 取消订单
     */
    override fun cancelOrder(type: String, orderId: String, reason: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.cancelOrder(orderId, reason)
                .subscribe(Consumer {
                    mRootView?.cancelOrderSuccess()
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, Consumer {
                    // The message is the return value of handleException, and errorCode and
                    // errorMsg are read only after it has run.
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

    /**
     * 删除订单
     */
    override fun deleteOrder(type: String, orderId: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.deleteOrder(orderId)
                .subscribe(Consumer {
                    mRootView?.deleteOrderSuccess()
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, Consumer {
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

    /**
     * 再来一单
     */
    fun orderAgain(orderSn: String, type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.orderAgain(orderSn)
                .subscribe(Consumer {
                    mRootView?.onOrderAgainSuccess(it.result)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, Consumer {
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }


}
