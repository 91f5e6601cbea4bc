/*
 * Fetches a shop's new-goods list from the API service. Any response whose code is not
 * ErrorStatus.SUCCESS becomes an ApiException error carrying the server's message and code.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetShopNewGoodsListBean
import io.reactivex.Observable

class ShopNewGoodsListModel : BaseModel() {

    fun getShopNewGoodsList(shopId: String): Observable<GetShopNewGoodsListBean> {
        return getApiSevice().getShopNewGoodsList(shopId)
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
