/*
 * Loads the member levels for a shop id, failing the Observable with an ApiException carrying the
 * server message and code when the response code is not ErrorStatus.SUCCESS.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.MemberLevel
import io.reactivex.Observable

class MemberJoinModel : BaseModel() {

    fun getMemberLevelList(shopId: String): Observable<GetResultListBean<MemberLevel>> {

        // The check precedes retryWhen, so RetryWithDelay also receives these server-reported
        // errors.
        return apiSevice
                .getMemberLevelList(shopId)
                .flatMap({ t ->
                    if (t.code == ErrorStatus.SUCCESS) Observable.just(t)
                    else Observable.error(ApiException(t.message, t.code))
                })
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

}
