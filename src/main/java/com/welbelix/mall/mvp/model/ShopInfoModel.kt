/*
 * Wraps the shop info held by MallBusManager in a GetShopInfoBean marked with ErrorStatus.SUCCESS
 * and its message. It emits that bean as an Observable, so callers get the same stream shape as
 * the network-backed models.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.GetShopInfoBean
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable

class ShopInfoModel : BaseModel() {

    // Serves the locally cached shop info; shopId is not used
    fun getShopInfo(shopId:String): Observable<GetShopInfoBean> {

        return Observable.just(true)
            .flatMap {
                if (it) {
                    Observable.just(
                        GetShopInfoBean(ErrorStatus.SUCCESS, ErrorStatus.SUCCESS_MSG, MallBusManager.getShopInfo()!!)
                    )
                } else {
                    Observable.error(
                        ApiException("")
                    )
                }
            }.compose(SchedulerUtils.ioToMain())

    }


}
