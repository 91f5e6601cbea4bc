/*
 * Loads one page of integral detail for a card number, turning any response whose code is not
 * ErrorStatus.SUCCESS into an ApiException error before retry and scheduling are applied.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import com.welbelix.mall.mvp.model.bean.IntegralDetail
import io.reactivex.Observable

class IntegralDetailModel : BaseModel() {

    fun getIntegralDetail(cardNo: String, page: Int): Observable<GetCommonListBean<IntegralDetail>> {
        // The code check runs before retryWhen, so a server-reported failure reaches
        // RetryWithDelay as an error just like a failure of the call itself.
        return apiSevice
                .getIntegralDetail(cardNo, page)
                .flatMap({ t ->
                    if (t.code == ErrorStatus.SUCCESS) Observable.just(t)
                    else Observable.error(ApiException(t.message, t.code))
                })
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

}
