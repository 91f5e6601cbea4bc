/*
 * Registers an account and calls getVfcodeRegister for an account. Both calls let a response
 * through only when its code equals ErrorStatus.SUCCESS and otherwise raise an ApiException. The
 * stream then goes through RetryWithDelay and the ioToMain transformer.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetVfBean
import com.welbelix.mall.mvp.model.bean.RegisterBean

import io.reactivex.Observable

class RegisterModel : BaseModel() {

    fun register(account: String, password: String, userName: String, invite: String, code: String, bizId: String, requestId: String): Observable<RegisterBean> {
        // All seven arguments are packed into RegisterBean.Send by position, so their order here
        // must match that constructor's parameter order.
        var send = RegisterBean.Send(account, password, userName, invite, code, bizId, requestId)
        return apiSevice.register(send)
                .flatMap {
                    // The non-success check runs before retryWhen, so RetryWithDelay also receives
                    // these ApiExceptions and decides whether register is sent again.
                    if (it.code == ErrorStatus.SUCCESS) {
                        Observable.just(it)
                    } else {
                        Observable.error(ApiException(it.message, it.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    fun getVfCode(account: String, type: Int): Observable<GetVfBean> {
        // Of the two parameters, only account is passed to the API call.
        return apiSevice.getVfcodeRegister(account)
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
