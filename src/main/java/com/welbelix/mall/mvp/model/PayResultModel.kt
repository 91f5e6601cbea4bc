/*
 * Fetches the new goods list for a shop id, keeping only responses whose code is
 * ErrorStatus.SUCCESS and turning others into an ApiException that RetryWithDelay may retry.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetShopNewGoodsListBean
import io.reactivex.Observable

class PayResultModel : BaseModel() {


    /**
     * shopId is passed to apiSevice as given; an empty id is not checked here.
     */
    fun getShopNewGoodsList(shopId: String): Observable<GetShopNewGoodsListBean> {
        return apiSevice.getShopNewGoodsList(shopId)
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
