/*
 * Runs a keyword product search one page at a time. A response whose code is not
 * ErrorStatus.SUCCESS becomes an ApiException, and the chain then applies
 * retryWhen(RetryWithDelay()) and the SchedulerUtils.ioToMain transformer.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetCommonListBean
import com.welbelix.mall.mvp.model.bean.SearchGoods

import io.reactivex.Observable

class SearchGoodsListModel : BaseModel(){

    //搜索结果列表
    fun searchGoodsList(keyword :  String , page:Int  , shopId :  String? =null): Observable<GetCommonListBean<SearchGoods>> {

        val list = GetCommonListBean.PageList(pNum=page)
        val sendBean = GetCommonListBean.SearchGoodsListSend(keyword,list, shopId)
        return getApiSevice().searchGoodsList(sendBean)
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
