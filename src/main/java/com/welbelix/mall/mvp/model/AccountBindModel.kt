/*
 * Binds an account and requests verification codes for that binding. Both methods pack their
 * arguments into a Send bean and call ApiService. A reply whose code is not ErrorStatus.SUCCESS
 * becomes an ApiException before retry handling and scheduler composition.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.AccountBindBean
import com.welbelix.mall.mvp.model.bean.GetUserVfBean
import io.reactivex.Observable

/**
 * AccountBindModel
 */
class AccountBindModel : BaseModel() {
    /**
     * 绑定账号
     */
    fun accountBind(
        account: String, code: String,
        authType: String,
        password: String,
        bindType: Int

    ): Observable<AccountBindBean> {
        // The arguments are positional, so account, code, authType, password and bindType must
        // stay in the Send constructor's order.
        val send = AccountBindBean.Send(account, code, authType, password, bindType)
        return apiSevice.accountBind(send).flatMap {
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
        authType: String,
        account: String,
        type: Int
    ): Observable<GetUserVfBean> {
        // Calls getUserVfcode, which takes authType in its bean, unlike the getVfcode request used
        // by BindAccountModel.
        val send = GetUserVfBean.Send(authType, account, type)
        return apiSevice.getUserVfcode(send).flatMap {
            if (it.code.toInt() == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
