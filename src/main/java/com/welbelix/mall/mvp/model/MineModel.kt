/*
 * Builds five RxJava requests: profile, closing the mall, logout, real-name check and today's
 * receipt statistics. Every method takes the matching observable from apiSevice and passes a
 * response on only when its code equals ErrorStatus.SUCCESS. Any other code becomes an
 * ApiException, and the method then applies retryWhen with RetryWithDelay and the
 * SchedulerUtils.ioToMain transformer. The class has no fields, so the methods need no call order.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.CloseMallBean
import com.welbelix.mall.mvp.model.bean.GetTodayReceiptStatisticsBean
import com.welbelix.mall.mvp.model.bean.LogoutBean
import com.welbelix.mall.mvp.model.bean.MyInfoBean

import io.reactivex.Observable

/**
 *  文件名：MineModel
 */
class MineModel : BaseModel() {
    /**
     * 获取个人信息
     */
    fun myInfo(): Observable<MyInfoBean> {
        // flatMap sees the parsed response, and retryWhen sits below it, so the retry handler
        // receives both transport errors and the ApiException raised here for a non-success code.
        return apiSevice.getMyInfo()
                .flatMap { e ->
                    if (e.code == ErrorStatus.SUCCESS) {
                        // On success the same response object is emitted unchanged, and
                        // subscribers read the payload from it directly.
                        Observable.just(e)
                    } else {
                        // The server's message and code travel inside ApiException to the
                        // subscriber's onError, so callers can tell a rejected request from other
                        // failures.
                        Observable.error(ApiException(e.message, e.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())

    }

    /**
     * This uses the same success check, retry and scheduling chain as myInfo.
     */
    fun closeMall(): Observable<CloseMallBean> {
        return apiSevice.closeMall()
                .flatMap { e ->
                    if (e.code == ErrorStatus.SUCCESS) {
                        Observable.just(e)
                    } else {
                        // A rejected close request reaches the retry handler just like a network
                        // error, so RetryWithDelay decides whether the call is made again.
                        Observable.error(ApiException(e.message, e.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 退出登录
     */
    fun loginOut(): Observable<LogoutBean> {
        return apiSevice.logout()
                .flatMap { e ->
                    if (e.code == ErrorStatus.SUCCESS) {
                        Observable.just(e)
                    } else {
                        Observable.error(ApiException(e.message, e.code))
                    }
                }.retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 是否实名验证
     */
    fun checkRealnameAuth(): Observable<CheckRealnameAuthBean> {
        return apiSevice.checkRealnameAuth()
                .flatMap { e ->
                    if (e.code == ErrorStatus.SUCCESS) {
                        Observable.just(e)
                    } else {
                        Observable.error(ApiException(e.message, e.code))
                    }
                }.retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 今日收款统计
     */
    fun getTodayReceiptStatistics(): Observable<GetTodayReceiptStatisticsBean> {
        return apiSevice.getTodayReceiptStatistics()
                .flatMap { e ->
                    if (e.code == ErrorStatus.SUCCESS) {
                        Observable.just(e)
                    } else {
                        Observable.error(ApiException(e.message, e.code))
                    }
                }.retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }
}
