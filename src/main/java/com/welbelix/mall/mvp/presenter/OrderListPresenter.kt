/*
 * Drives the order list screen: pages of orders filtered by status, plus cancelling, deleting and
 * buying an order again. Each method shows loading under its type tag, subscribes to an
 * OrderListModel observable and registers the disposable with addSubscription. Success calls the
 * view and then dismissLoading with the success status; failure runs handleException and reports
 * its message and code to showError and dismissLoading. The server identifies each order by its
 * orderSn.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.OrderListContract
import com.welbelix.mall.mvp.model.OrderListModel
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.utils.MallBusManager

class OrderListPresenter : ListPresenter<Order, OrderListContract.View>(), OrderListContract.Presenter {

    private val model by lazy { OrderListModel() }

    fun getOrderList(orderStatus: String, page: Int, type: String = "/platform/order/list") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getOrderList(orderStatus, page)
            .subscribe({
                // Only the page's rows reach the ListPresenter view; page itself is passed through
                // to the model unchanged.
                mRootView?.getListDataSuccess(it.result.rows, type)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                // handleException runs first because errorMsg and errorCode are read from it on
                // the next lines.
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    fun cancelOrder(order: Order, reason: String, type: String = "/platform/order/cancel/") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.cancelOrder(order.orderSn, reason)
            .subscribe({
                // The view gets back the Order it passed in, not the server's reply, so it can
                // update that same row.
                mRootView?.cancelOrderSuccess(order)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    fun deleteOrder(order: Order, type: String = "/platform/order/delete/") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.deleteOrder(order.orderSn)
            .subscribe({
                mRootView?.deleteOrderSuccess(order)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    fun orderAgain(orderSn: String, type: String = "/platform/order/again") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.orderAgain(orderSn)
            .subscribe({
                // The returned goods are put into MallBusManager's carts before the view is told.
                // A cart count read in onOrderAgainSuccess, such as the sum in
                // HomePresenter.getCartGoodsCount, therefore already includes them.
                MallBusManager.addOrderToCart(orderSn, it.result)
                mRootView?.onOrderAgainSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }
}
