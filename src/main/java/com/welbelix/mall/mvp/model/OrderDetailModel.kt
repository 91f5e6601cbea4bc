/*
 * Provides order-detail data and order actions as Observables. The detail lookup searches the
 * in-memory list MallBusManager.orders, while cancel, delete and reorder send requests through
 * apiSevice. Each network call checks the response code and turns any code other than
 * ErrorStatus.SUCCESS into an ApiException error. It then passes errors to RetryWithDelay and
 * applies SchedulerUtils.ioToMain(), as the lookup does.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.CancelOrderBean
import com.welbelix.mall.mvp.model.bean.DeleteOrderBean
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.OrderDetailBean
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable

/**
 * @Description : 订单详情Models
 */
class OrderDetailModel : BaseModel() {

    /**
     * 获取订单详情
     */
    fun getOrderDetail(orderId: String): Observable<OrderDetailBean> {
        // Starting from just(true) defers the list search into flatMap, so it runs on each
        // subscription and after ioToMain is applied.
        return Observable.just(true)
            .flatMap {
                if (it) {
                    var currentOrder: Order? = null
                    // The loop never breaks, so if several orders share this orderSn, the last
                    // match in the list wins.
                    for (order: Order in MallBusManager.orders) {
                        if (order.orderSn == orderId) {
                            currentOrder = order
                        }
                    }
                    // If no order matches, currentOrder stays null and the !! throws a
                    // NullPointerException, which flatMap delivers to the subscriber as an error.
                    Observable.just(
                        OrderDetailBean(
                            ErrorStatus.SUCCESS,
                            ErrorStatus.SUCCESS_MSG,
                            currentOrder!!
                        )
                    )
                } else {
                    Observable.error(ApiException(""))
                }
            }
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: String, reason: String): Observable<CancelOrderBean> {
        return apiSevice.cancelOrder(CancelOrderBean.Send(orderId, reason))
            .flatMap {
                // A reply with a failing code becomes an ApiException, and RetryWithDelay decides
                // whether to resubscribe and resend the cancel request.
                if (it.code == ErrorStatus.SUCCESS) {
                    Observable.just(it)
                } else {
                    Observable.error(ApiException(it.message, it.code))
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除订单
     */
    fun deleteOrder(orderId: String): Observable<DeleteOrderBean> {
        return apiSevice.deleteOrder(DeleteOrderBean.Send(orderId))
            .flatMap {
                // Same code check as cancelOrder, so a failed delete also reaches RetryWithDelay.
                if (it.code == ErrorStatus.SUCCESS) {
                    Observable.just(it)
                } else {
                    Observable.error(ApiException(it.message, it.code))
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 再次购买
     */
    fun orderAgain(orderSn: String): Observable<GetResultListBean<String>> {
        val param = GetResultListBean.OrderAgainSend(orderSn)
        return apiSevice.orderAgain(param)
            .flatMap {
                // Same code check, so a failed reorder also reaches RetryWithDelay.
                if (it.code == ErrorStatus.SUCCESS) {
                    Observable.just(it)
                } else {
                    Observable.error(ApiException(it.message, it.code))
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

}
