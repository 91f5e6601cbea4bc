/*
 * Loads one page of recharge details for a card. It filters on ErrorStatus.SUCCESS, so failures
 * arrive as an ApiException carrying the server's message and code.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import com.welbelix.mall.mvp.model.bean.RechargeDetail

import io.reactivex.Observable

class RechargeDetailModel : BaseModel() {
    fun getRechargeDetail(cardNo: String, page: Int): Observable<GetCommonListBean<RechargeDetail>> {
        // Unlike the models that build a Send body, this call passes cardNo and page as separate
        // arguments. The result is a GetCommonListBean of RechargeDetail items.
        return apiSevice.getRechargeDetail(cardNo, page)
                .flatMap {
                    if (it.code == ErrorStatus.SUCCESS) {
                        // Only successful responses go on to retryWhen as values; a rejected one
                        // goes on as an error, which RetryWithDelay may retry.
                        Observable.just(it)
                    } else {
                        Observable.error(ApiException(it.message, it.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }
}
