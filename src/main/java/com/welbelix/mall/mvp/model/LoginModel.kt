/*
 * Wraps three account requests (login, verification code and personal info), and each turns a
 * response code other than ErrorStatus.SUCCESS into an ApiException carrying the server message
 * and code. That error is raised before retryWhen, so RetryWithDelay receives server-reported
 * failures as well as failures of the call itself, and the result then passes through
 * SchedulerUtils.ioToMain.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetVfBean
import com.welbelix.mall.mvp.model.bean.LoginBean
import com.welbelix.mall.mvp.model.bean.MyInfoBean
import io.reactivex.Observable

/**
 * Uses the RetryWithDelay from com.welbelix.baselib.listener, like most models here; the others use
 * the com.welbelix.mall.listener one.
 */
class LoginModel : BaseModel() {

    /**
     * Packs account, password and type into a LoginBean.Send request body, and the emitted
     * LoginBean is the server response that passed the code check.
     */
    fun login(account: String, password: String, type: String): Observable<LoginBean> {
        return apiSevice
                .login(LoginBean.Send(account, password, type))
                .flatMap({t ->   if(t.code == ErrorStatus.SUCCESS)
                    Observable.just(t)
                else  Observable.error(ApiException(t.message,t.code))})
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    fun getVfCode(account: String, type: Int): Observable<GetVfBean> {
        return apiSevice
                .getVfcode1(account)
                .flatMap({ t -> if (t.code == ErrorStatus.SUCCESS) Observable.just(t) else Observable.error(ApiException(t.message, t.code)) })
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 个人信息
     */
    fun myInfo(): Observable<MyInfoBean> {
        // MyInfoBean exposes its code and message through getCode and getMessage, which this check
        // calls in place of properties.
        return apiSevice
                .getMyInfo()
                .flatMap({t -> if (t.getCode() == ErrorStatus.SUCCESS) Observable.just(t) else Observable.error(ApiException(t.getMessage(), t.getCode()))})
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }
}
