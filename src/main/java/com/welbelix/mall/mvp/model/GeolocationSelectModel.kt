/*
 * Requests geolocation-select data as an Observable. flatMap emits the bean when its code,
 * converted with toInt, equals ErrorStatus.SUCCESS, and otherwise emits an ApiException with the
 * message and that code.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GeolocationSelectBean
import io.reactivex.Observable

class GeolocationSelectModel :BaseModel(){

    fun  geolocationSelect():Observable<GeolocationSelectBean> {

        return  getApiSevice().geolocationSelect()
                .flatMap {
                    if (it.code.toInt() == ErrorStatus.SUCCESS) {
                        Observable.just(it)
                    }else{
                        Observable.error(ApiException(it.message,it.code.toInt()))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())

    }

}
