/*
 * Fetches the goods categories of one shop by its id, emitting the GetResultListBean only when the
 * response code matches ErrorStatus.SUCCESS and failing with an ApiException otherwise.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.ShopGoodsCategory

import io.reactivex.Observable

class ShopCategoryModel : BaseModel() {
    fun getShopGoodsCategoryList(shopId: String): Observable<GetResultListBean<ShopGoodsCategory>> {
        val send = GetResultListBean.ShopGoodsCategorySend(shopId)
        // The code check runs before retryWhen, so a rejected response goes to RetryWithDelay just
        // as a network error would.
        return apiSevice.getShopGoodsCategoryList(send).flatMap {
            if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it) else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay()).compose(SchedulerUtils.ioToMain())
    }
}
