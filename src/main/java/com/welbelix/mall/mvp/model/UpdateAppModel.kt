/*
 * Offers two API calls, an app-update check and an about-app lookup. Both follow the same
 * pipeline: request, turn non-success codes into ApiException errors, retry via RetryWithDelay,
 * then apply SchedulerUtils.ioToMain().
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.AboutBean
import com.welbelix.mall.mvp.model.bean.UpdateAppBean
import io.reactivex.Observable

class UpdateAppModel : BaseModel() {

    fun updateApp(): Observable<UpdateAppBean> {
        return getApiSevice().updateApp()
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

    fun aboutApp(authType:String): Observable<AboutBean> {
        // authType is wrapped in AboutBean.Send, whose single type field forms the request object
        // handed to the API service.
        return getApiSevice().aboutApp(AboutBean.Send(authType))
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
