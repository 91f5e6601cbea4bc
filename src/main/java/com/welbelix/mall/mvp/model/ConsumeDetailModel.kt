/*
 * Fetches one page of consumption records for a card number from the API. A non-success code is
 * turned into an ApiException carrying the server message and code, which this file's
 * RetryWithDelay from the mall listener package can then retry.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.ConsumeDetail
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import io.reactivex.Observable

class ConsumeDetailModel: BaseModel() {
    /**
     * The page value is passed to the API unchanged.
     */
    fun getConsumeDetail(cardNo: String, page: Int): Observable<GetCommonListBean<ConsumeDetail>> = getApiSevice().getConsumeDetail(cardNo, page)
            .flatMap {
                when {
                    it.code == ErrorStatus.SUCCESS -> Observable.just(it)
                    else -> Observable.error(with(ApiException(it.message, it.code)) {
                        this
                    })
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())

}
