/*
 * Serves goods detail, add-to-cart and shop data from in-memory state in MallBusManager, without a
 * network call. Each method starts from Observable.just(true), builds a bean marked
 * ErrorStatus.SUCCESS inside flatMap, and then applies the shared SchedulerUtils.ioToMain
 * transformer. The data is read inside flatMap, so getGoodsDetail needs MallBusManager.goodsList
 * and getShopInfo needs MallBusManager.shopInfo to be set when the stream is subscribed. A null
 * there makes a !! throw inside flatMap, and RxJava delivers that to the subscriber as onError.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.AddToCartBean
import com.welbelix.mall.mvp.model.bean.GetGoodsDetailBean
import com.welbelix.mall.mvp.model.bean.GetShopInfoBean
import com.welbelix.mall.mvp.model.bean.Goods
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable

class GoodsDetailModel: BaseModel() {


    /**
     * The loop scans the whole list without stopping, so if several goods share goodsId the last
     * match wins. With no match, goods stays null and goods!! fails the stream with a
     * NullPointerException.
     */
    fun getGoodsDetail(goodsId: String): Observable<GetGoodsDetailBean> {

        return Observable.just(true)
            .flatMap { status ->
                if (status) {
                    var goods: Goods? = null
                    MallBusManager.goodsList!!.forEach {
                        if (it.goodsID == goodsId) {
                            goods = it
                        }
                    }
                    Observable.just(
                        GetGoodsDetailBean(
                            ErrorStatus.SUCCESS,
                            ErrorStatus.SUCCESS_MSG,
                            goods!!
                        )
                    )
                } else {
                    Observable.error(ApiException(""))
                }
            }
            .compose(SchedulerUtils.ioToMain())
    }
    /**
     * Emits one success AddToCartBean whose third field is an empty string, and reads or changes
     * nothing in MallBusManager.
     */
    fun addToCart(productId: String, number: Int): Observable<AddToCartBean> {
        return Observable.just(true)
            .flatMap { status ->
                if (status) {
                    Observable.just(
                        AddToCartBean(
                            ErrorStatus.SUCCESS,
                            ErrorStatus.SUCCESS_MSG,
                            ""
                        )
                    )
                } else {
                    Observable.error(ApiException(""))
                }
            }
            .compose(SchedulerUtils.ioToMain())
    }

    fun getShopInfo(shopId: String): Observable<GetShopInfoBean> {
        return Observable.just(true)
            .flatMap { status ->
                if (status) {
                    // This reads whatever shopInfo holds at subscription time.
                    val shopInfo = MallBusManager.shopInfo

                    Observable.just(
                        GetShopInfoBean(
                            ErrorStatus.SUCCESS,
                            ErrorStatus.SUCCESS_MSG,
                            shopInfo!!
                        )
                    )
                } else {
                    Observable.error(ApiException(""))
                }
            }
            .compose(SchedulerUtils.ioToMain())
    }
}
