/*
 * Posts an order and checks the reply's code. Any code other than ErrorStatus.SUCCESS becomes an
 * ApiException carrying the server's message and code, so subscribers get successful replies in
 * onNext and failures in their error callback.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.OrderDetailBean
import io.reactivex.Observable

/**
 * The checkout's call: the server issues the order (its number and time) and keeps it.
 */
class OrderInfoModel : BaseModel() {

    fun createOrder(order: Order): Observable<OrderDetailBean> = apiSevice.createMallOrder(order)
        .flatMap {
            // The check runs before compose, so both outcomes reach the subscriber through the
            // same thread switch.
            if (it.code == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code))
            }
        }
        .compose(SchedulerUtils.ioToMain())
}
