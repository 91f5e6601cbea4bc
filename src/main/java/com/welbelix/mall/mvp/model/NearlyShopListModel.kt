/*
 * Requests the shops near a latitude and longitude, optionally narrowed by a query and a city, and
 * emits the GetResultListBean of NearlyShop items only when its code equals ErrorStatus.SUCCESS.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.NearlyShop

import io.reactivex.Observable

/**
 *  文件名：NearlyShopListModel
 */
class NearlyShopListModel : BaseModel() {
    /**
     * 附近商家列表
     */
    fun getNearlyShopList( latitude: String,
    longitude: String,
     query:String?  = null,
     city:String? = null): Observable<GetResultListBean<NearlyShop>>
    {
        // If query and city are omitted they default to null and are forwarded as null in
        // GetNearlyShopListSend. The coordinates stay strings and are not parsed here.
        return apiSevice.getNearlyShopList(GetResultListBean.GetNearlyShopListSend( latitude,
                longitude,query,city))
                .flatMap { e ->
                    if (e.code == ErrorStatus.SUCCESS) {
                        Observable.just(e)
                    } else {
                        Observable.error(ApiException(e.message, e.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }
}
