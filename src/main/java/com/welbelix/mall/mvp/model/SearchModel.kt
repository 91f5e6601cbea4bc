/*
 * Supplies search suggestion words and words associated with a typed keyword. Both calls share one
 * chain in which a non-success code becomes an ApiException, so subscribers receive only
 * successful beans.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetSearchSuggestsBean
import com.welbelix.mall.mvp.model.bean.SearchAssociateBean

import io.reactivex.Observable

class SearchModel : BaseModel() {

    //获取搜索推荐词
    fun getSearchSuggests(): Observable<GetSearchSuggestsBean> {
        // The error raised inside flatMap sits upstream of retryWhen, so RetryWithDelay handles a
        // non-success code just as it handles a failed request.
        return getApiSevice().getSearchSuggests().flatMap {
            if (it.code == ErrorStatus.SUCCESS) Observable.just(it) else Observable.error(
                ApiException(it.message, it.code)
            )
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    //根据输入词，返回联想词
    fun searchAssociate(keyword: String): Observable<SearchAssociateBean> {
        val sendBean = SearchAssociateBean.Send(keyword)
        // The keyword is wrapped in SearchAssociateBean.Send as given, with no trimming or empty
        // check here.
        return getApiSevice().searchAssociate(sendBean).flatMap {
            if (it.code == ErrorStatus.SUCCESS) Observable.just(it) else Observable.error(
                ApiException(it.message, it.code)
            )
        }.retryWhen(RetryWithDelay()).compose(SchedulerUtils.ioToMain())
    }
}
