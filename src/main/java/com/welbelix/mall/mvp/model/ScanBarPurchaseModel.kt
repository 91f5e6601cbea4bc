/*
 * Provides two independent requests: scanBarPurchase with no arguments and getShopInfo for one
 * shop id. Each emits its bean only when the response code equals ErrorStatus.SUCCESS and
 * otherwise fails with an ApiException holding the server's message and code. The calls share no
 * state, so they can be subscribed in any order.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetShopInfoBean
import com.welbelix.mall.mvp.model.bean.ScanBarPurchaseBean

import io.reactivex.Observable

class ScanBarPurchaseModel : BaseModel() {

    fun scanBarPurchase(): Observable<ScanBarPurchaseBean> {
        return apiSevice.scanBarPurchase()
                .flatMap {
                    // The check runs before retryWhen, so an ApiException raised here may lead
                    // RetryWithDelay to resend the request.
                    if (it.code == ErrorStatus.SUCCESS) {
                        Observable.just(it)
                    } else {
                        Observable.error(ApiException(it.message, it.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    fun getShopInfo(shopId: String): Observable<GetShopInfoBean> {
        // shopId goes to the API unchanged; no check for an empty string happens here.
        return apiSevice.getShopInfo(shopId)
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
