/*
 * Requests one page of receipt records and emits the bean only when its code equals
 * ErrorStatus.SUCCESS. Any other code becomes an ApiException with the server's message and code.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetReceiptRecordListBean

import io.reactivex.Observable

class ReceiptRecordModel : BaseModel() {
    fun getReceiptRecordList(page: Int): Observable<GetReceiptRecordListBean> {
        // The page number is wrapped twice, first in Page and then in Send, before it becomes the
        // request argument.
        return apiSevice.getReceiptRecordList(GetReceiptRecordListBean.Send(GetReceiptRecordListBean.Page(page)))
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
