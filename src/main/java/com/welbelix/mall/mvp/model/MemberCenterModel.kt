/*
 * Fetches the member card list with no parameters, failing the Observable with an ApiException
 * when the response code is not ErrorStatus.SUCCESS, then applying RetryWithDelay and
 * SchedulerUtils.ioToMain.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.MemberCard
import io.reactivex.Observable

class MemberCenterModel : BaseModel() {

    fun getMemberCardList(): Observable<GetResultListBean<MemberCard>> {

        // A code failure is raised before retryWhen, so it is also handed to RetryWithDelay.
        return apiSevice
                .getMemberCardList()
                .flatMap({ t ->
                    if (t.code == ErrorStatus.SUCCESS) Observable.just(t)
                    else Observable.error(ApiException(t.message, t.code))
                })
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

}
