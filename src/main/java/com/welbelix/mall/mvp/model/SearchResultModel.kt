/*
 * Wraps two searches, one across everything and one inside a single shop, as Observables. Each
 * call packs its arguments into a Send object, passes it to apiSevice, lets a response through
 * only when its code equals ErrorStatus.SUCCESS, then applies retryWhen and the ioToMain
 * transformer.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.SearchAllBean
import com.welbelix.mall.mvp.model.bean.SearchInShopBean

import io.reactivex.Observable

class SearchResultModel : BaseModel() {

    /**
     * 搜索全部
     */
    fun searchAll(keyword: String): Observable<SearchAllBean> {
        val send = SearchAllBean.Send(keyword)
        return apiSevice.searchAll(send).flatMap {
            // A rejected response becomes an ApiException carrying the server message and numeric
            // code; since retryWhen comes after this flatMap, that error also goes to
            // RetryWithDelay before any subscriber sees it.
            if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it) else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay()).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 店铺内搜索
     */
    fun searchInShop(shopId: String, keyword: String): Observable<SearchInShopBean> {
        val send = SearchInShopBean.Send(shopId, keyword)
        return apiSevice.searchInShop(send).flatMap {
            if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it) else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay()).compose(SchedulerUtils.ioToMain())
    }
}
