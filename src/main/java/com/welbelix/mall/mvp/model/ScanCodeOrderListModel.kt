/*
 * Loads one page of a shop's scan-code orders as a GetCommonListBean of ScanCodeOrderListOneBean.
 * It fails with an ApiException when the response code is not ErrorStatus.SUCCESS, and then
 * retries through RetryWithDelay.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListOneBean

import io.reactivex.Observable

class ScanCodeOrderListModel :BaseModel(){




    fun scanCodeOrderList( shopId :  String,    pageNUm:Int): Observable<GetCommonListBean<ScanCodeOrderListOneBean>> {
        // Only pNum is passed by name, so any other PageList parameters keep their defaults.
        // pageNUm is forwarded without any range check.
        val list = GetCommonListBean.PageList(pNum=pageNUm)
        return getApiSevice().scanCodeOrderList(GetCommonListBean.ScanCodeOrderListSend( shopId,list))
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS)
                    Observable.just(it)
                else
                    Observable.error(ApiException(it.message, it.code))
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
