/*
 * Loads the detail of one scan-code order by orderSn, wrapped in ScanCodeOrderListDetailBean.Send.
 * A response whose code is not ErrorStatus.SUCCESS becomes an ApiException, which passes through
 * retryWhen(RetryWithDelay()) before the SchedulerUtils.ioToMain transformer is applied.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListDetailBean

import io.reactivex.Observable

class ScanCodeOrderListDetailModel : BaseModel(){

    fun scanCodeOrderListDetail( orderSn : String): Observable<ScanCodeOrderListDetailBean> {
        return getApiSevice().scanCodeOrderListDetail(ScanCodeOrderListDetailBean.Send(orderSn))
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS)
                    Observable.just(it)
                else
                    Observable.error(ApiException(it.message, it.code))
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
