/*
 * Loads the to-account record list from the API service and passes success responses through
 * unchanged. Other codes become ApiException errors, and retry and scheduling are applied
 * afterward.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetToAccountRecordListBean
import io.reactivex.Observable

class ToAccountRecordListModel : BaseModel() {

    fun getToAccountRecordList(): Observable<GetToAccountRecordListBean> {
        return getApiSevice().getToAccountRecordList()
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
