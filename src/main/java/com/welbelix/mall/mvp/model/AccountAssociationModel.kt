/*
 * Links, unlinks and lists associated accounts. Each method sends one ApiService request and
 * passes the reply on only when its code equals ErrorStatus.SUCCESS; any other code becomes an
 * ApiException. Failures then go to RetryWithDelay, and the result is composed with
 * SchedulerUtils.ioToMain. The methods share no state and can be called in any order.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.AccountAssociationBean
import com.welbelix.mall.mvp.model.bean.AssociationAccountListBean
import com.welbelix.mall.mvp.model.bean.UnbindAccountBean
import io.reactivex.Observable

/**
 * 账号关联
 */
class AccountAssociationModel : BaseModel() {
    /**
     * 关联账号
     */
    fun associationAccount(
        providerId: String,
        providerType: String,
        name: String
    ): Observable<AccountAssociationBean> {
        val send = AccountAssociationBean.Send(providerId, providerType, name)
        return apiSevice.associationAccount(send).flatMap {
            // Here the code is converted with toInt() before the comparison, while the unbind and
            // list replies compare their code directly.
            if (it.code.toInt() == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 解绑账号
     */
    fun unBindAccount(
        id: String
    ): Observable<UnbindAccountBean> {
        // The id is passed to the request as a plain argument rather than wrapped in a Send bean.
        return apiSevice.unBindAccount(id).flatMap {
            if (it.code == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 账号关联列表
     */
    fun associationAccountList(): Observable<AssociationAccountListBean> {
        // Takes no input from the caller, so every call issues the same request.
        return apiSevice.associationAccountList().flatMap {
            if (it.code == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
