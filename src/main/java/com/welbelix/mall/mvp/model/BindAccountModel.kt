/*
 * Binds an account with a password and code, and requests a verification code for it. Each call
 * wraps its inputs in a Send bean and sends it through ApiService. Replies with a non-success code
 * become an ApiException, so retry handling and subscribers see them as errors.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.BindAccountBean
import com.welbelix.mall.mvp.model.bean.GetVfBean
import io.reactivex.Observable

/**
 * BindAccountModel
 */
class BindAccountModel : BaseModel() {
    /**
     * 绑定账号
     */
    fun getBindAccount(
        account: String,
        password: String,
        code: String
    ): Observable<BindAccountBean> {
        val send = BindAccountBean.Send(account, password, code)
        return apiSevice.bindAccount(send).flatMap {
            // A reply that fails this check is never emitted; the ApiException takes its place in
            // the stream.
            if (it.code.toInt() == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 验证码
     */
    fun getVfCode(
        account: String,
        type: Int
    ): Observable<GetVfBean> {
        val send = GetVfBean.Send(account, type)
        // account is passed both as a separate request argument and inside the Send bean.
        return apiSevice.getVfcode(account, send).flatMap {
            if (it.code.toInt() == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
