/*
 * Requests one page of shops matching a keyword near a longitude and latitude, with the same
 * success-code check, retry and scheduler steps used by the other models.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import com.welbelix.mall.mvp.model.bean.SearchShop

import io.reactivex.Observable

class SearchShopListModel : BaseModel() {
    fun searchShopList(keyword: String, longitude: String, latitude: String, page: Int):
            Observable<GetCommonListBean<SearchShop>> {
        // The page number is wrapped in a PageList that the send object nests beside the keyword
        // and coordinates, so each page needs its own call with its own page value.
        val list = GetCommonListBean.PageList(page)
        val send = GetCommonListBean.SearchShopListSend(keyword, longitude, latitude, list)
        return apiSevice.searchShopList(send).flatMap {
            if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it) else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay()).compose(SchedulerUtils.ioToMain())
    }
}
