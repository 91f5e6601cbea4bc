/*
 * Fetches the phone service terms and emits the bean only when its code equals
 * ErrorStatus.SUCCESS. Any other code becomes an ApiException carrying the server's message and
 * code.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.PhoneServiceTermsBean

import io.reactivex.Observable

class PhoneServiceTermsModel : BaseModel() {

    fun phoneServiceTerms(): Observable<PhoneServiceTermsBean> {
        return apiSevice.phoneServiceTerms()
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
