/*
 * Supplies home-screen data. The cart count comes from the API, while the shop list and banners
 * are built locally from a bundled asset and MallBusManager.goodsList. A network result reaches
 * the subscriber only if its code is ErrorStatus.SUCCESS, and the local results are wrapped in
 * SUCCESS beans. All three methods apply SchedulerUtils.ioToMain. The local builders read
 * goodsList with !!, so it must be non-null when the stream is subscribed.
 */
package com.welbelix.mall.mvp.model

import com.google.gson.reflect.TypeToken
import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.mall.mvp.model.bean.AdBanner
import com.welbelix.mall.mvp.model.bean.GetCartGoodsCountBean
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.Goods
import com.welbelix.mall.mvp.model.bean.HomeShop
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable

class HomeModel : BaseModel() {

    fun getCartGoodsCount(): Observable<GetCartGoodsCountBean> {
        // retryWhen sits after flatMap, so an ApiException raised for a non-success code also goes
        // through RetryWithDelay, not only failures of the request itself.
        return apiSevice.getCartGoodsCount().flatMap { data ->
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

    fun getHomeShopList(
        latitude: String,
        longitude: String,
        isCache: Boolean = true
    ): Observable<GetResultListBean<HomeShop>> {

        return Observable.just(true)
            .flatMap { status ->
                if (status) {

                    // The TypeToken captures the generic ArrayList<HomeShop> type so the JSON
                    // parse can build typed elements. The result is then cast to
                    // ArrayList<HomeShop>.
                    val type = object : TypeToken<ArrayList<HomeShop>>() {}.type
                    var list = AppBusManager.fromJson(
                        AppUtils.assetsFileToString(
                            AppContext.getInstance().context,
                            "home_shop.json"
                        ), type
                    ) as ArrayList<HomeShop>

                    val type2 = object : TypeToken<ArrayList<Goods>>() {}.type
                    val recommendGoodList = ArrayList<HomeShop.RecommendGoods>()
                    val allGoodsList = MallBusManager.goodsList!!
                    // Each goods becomes one RecommendGoods, in list order, built from its id, its
                    // name, five picture URLs, its price range, an empty string, its mall name and
                    // its shop id. If getGoodsMinMaxPrice returns null, the !! fails the whole
                    // stream.
                    for (goods in allGoodsList) {
                        recommendGoodList.add(HomeShop.RecommendGoods(
                            goods.goodsID,
                            goods.goodsName,goods.goodsPicUrl, goods.goodsPicUrl1,
                                goods.goodsPicUrl2, goods.goodsPicUrl3, goods.goodsPicUrl4,
                            MallBusManager.getGoodsMinMaxPrice(goods)!!, "", goods.shoppingMallName, goods.shopId
                        ))
                    }
                    // Only the first shop parsed from home_shop.json gets the recommendations. If
                    // the asset parses to an empty list, list[0] throws IndexOutOfBoundsException
                    // and the stream ends with onError.
                    list[0].apphomeRecommendVOList = recommendGoodList;
                    Observable.just(
                        GetResultListBean<HomeShop>(
                            ErrorStatus.SUCCESS,
                            ErrorStatus.SUCCESS_MSG,
                            list
                        )
                    )
                } else {
                    Observable.error(ApiException("", 0))
                }
            }
            .compose(SchedulerUtils.ioToMain())
    }

    fun getHomeBannerList(
        type: Int,
        isCache: Boolean = true
    ): Observable<GetResultListBean<AdBanner>> {

        return Observable.just(true)
            .flatMap { status ->
                if (status) {
                    var list = ArrayList<AdBanner>()
                    val allGoodsList = MallBusManager.goodsList!!
                    for (goods in allGoodsList) {
                        // Each banner uses goodsPicUrl as its image and puts goodsID in two
                        // positions.
                        list.add(AdBanner(
                            "0", 0, "", goods.goodsID,
                            goods.goodsPicUrl, goods.goodsName, goods.goodsID, 0,
                            "", goods.shopId,"","")
                        )

                        // The check runs after add, so the list never exceeds five. For example,
                        // 12 goods give the first 5 banners, 3 goods give 3 banners, and an empty
                        // goodsList gives an empty list.
                        if (list.size == 5) {
                            break
                        }
                    }
                    Observable.just(
                        GetResultListBean<AdBanner>(
                            ErrorStatus.SUCCESS,
                            ErrorStatus.SUCCESS_MSG,
                            list
                        )
                    )
                } else {
                    Observable.error(ApiException("", 0))
                }
            }
            .compose(SchedulerUtils.ioToMain())

    }
}
