/*
 * Supplies order data and order actions. The list is built from orders held in MallBusManager with
 * no network call, while cancelling, deleting and reordering each go through apiSevice. Each
 * network method turns a response code other than ErrorStatus.SUCCESS into an ApiException. That
 * check sits above retryWhen, so a rejected request is resubscribed under RetryWithDelay's policy
 * and reaches the subscriber only once that policy gives up.
 */
package com.welbelix.mall.mvp.model

import android.text.TextUtils
import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.CancelOrderBean
import com.welbelix.mall.mvp.model.bean.DeleteOrderBean
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable

class OrderListModel : BaseModel() {

    // Orders are read from the locally held list and filtered by status; an empty status returns all.
    fun getOrderList(orderStatus: String,page:Int): Observable<GetCommonListBean<Order>> {
        return Observable.just(true)
            .flatMap {
                if (it) {
                    // result is a new list, so filtering never changes what MallBusManager holds,
                    // but its Order objects are the same instances.
                    val data = MallBusManager.getOrders()
                    val result = arrayListOf<Order>()
                    if (TextUtils.isEmpty(orderStatus)) {
                        result.addAll(data)
                    }else{
                        data.forEach {
                            // Matching is exact string equality, so a status that differs only in
                            // case or spacing matches no order.
                            if(it.orderStatus == orderStatus){
                                result.add(it)
                            }
                        }
                    }
                    // The total is the filtered count, and page 1 holds all of them: with 5
                    // orders and 2 matching, Result holds 2 and those 2, and page 2 is empty.
                    Observable.just(GetCommonListBean(ErrorStatus.SUCCESS, ErrorStatus.SUCCESS_MSG, GetCommonListBean.Result(result.size, if (page == 1) result else arrayListOf())))
                } else {
                    Observable.error(ApiException(""))
                }
            }
            .compose(SchedulerUtils.ioToMain())
    }



    /**
     * Both a transport failure and a non-success code reach retryWhen, so either one can send the
     * cancel request to the server again.
     */
    fun cancelOrder(orderId: String, reason: String): Observable<CancelOrderBean> {
        return apiSevice.cancelOrder(CancelOrderBean.Send(orderId, reason))
            .flatMap {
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
     * Same check-and-retry chain as cancelOrder, keyed only by orderId.
     */
    fun deleteOrder(orderId: String):Observable<DeleteOrderBean>{
        return apiSevice.deleteOrder(DeleteOrderBean.Send(orderId))
            .flatMap {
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
     * Takes an order serial number rather than an order id, and passes the result list through
     * unchanged on success.
     */
    fun orderAgain(orderSn: String): Observable<GetResultListBean<String>> {
        return apiSevice.orderAgain(GetResultListBean.OrderAgainSend(orderSn))
            .flatMap {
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
