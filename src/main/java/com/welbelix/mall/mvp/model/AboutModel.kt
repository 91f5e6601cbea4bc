/*
 * Fetches the about information for an authType. A reply whose code is not ErrorStatus.SUCCESS
 * becomes an ApiException, so subscribers only get successful replies in onNext.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.AboutBean
import io.reactivex.Observable

/**
 * AboutModel
 */
class AboutModel : BaseModel() {
    /**
     * 获取关于信息
     */
    fun aboutApp(authType: String): Observable<AboutBean> {
        val send = AboutBean.Send(authType)
        return apiSevice.aboutApp(send).flatMap {
            // On failure, the server's message and code go into the ApiException, and retryWhen
            // then handles it like any other upstream error.
            if (it.code.toInt() == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
