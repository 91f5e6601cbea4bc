/*
 * Fetches the home shop list and banners from the API. Each request passes two cache-related
 * strings chosen by isCache. Any response whose code is not ErrorStatus.SUCCESS becomes an
 * ApiException carrying the server's message and code. retryWhen follows that check, so both
 * failed requests and non-success codes go through RetryWithDelay before the ioToMain transformer
 * is applied.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.AdBanner
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.HomeShop
import io.reactivex.Observable

class HomeShopListModel : BaseModel() {

    fun getHomeShopList(
        latitude: String,
        longitude: String,
        isCache: Boolean = true
    ): Observable<GetResultListBean<HomeShop>> {

        return apiSevice.getHomeShopList(
            GetResultListBean.GetHomeShopListSend(
                latitude,
                longitude
            ),
            if (isCache) 30.toString() else 0.toString(),
            if (isCache) 86400.toString() else 0.toString()
        ).flatMap { data ->
            if (data.code == ErrorStatus.SUCCESS) {
                Observable.just(data)
            } else {
                Observable.error(
                    ApiException(
                        data.message,
                        data.code
                    )
                )
            }
        }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    fun getHomeBannerList(
        type: Int,
        isCache: Boolean = true
    ): Observable<GetResultListBean<AdBanner>> {

        // Follows the same unwrap-and-retry path as getHomeShopList, with type passed through
        // unchanged.
        return apiSevice.getHomeBannerList(
            type,
            if (isCache) 30.toString() else 0.toString(),
            if (isCache) 86400.toString() else 0.toString()
        ).flatMap { data ->
            if (data.code == ErrorStatus.SUCCESS) {
                Observable.just(data)
            } else {
                Observable.error(
                    ApiException(
                        data.message,
                        data.code
                    )
                )
            }
        }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
