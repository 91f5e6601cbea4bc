package com.welbelix.mall.listener

import com.welbelix.mall.mvp.model.bean.GetShopHomeViewBean

/**
 * 获取门店首页-推荐商品和爆款获取成功
 */
class GetShopHomeViewSuccessEvent {

    //热销
    val hotsGoods: ArrayList<GetShopHomeViewBean.HotsGoods> = ArrayList()

    //推荐
    val recomms: ArrayList<GetShopHomeViewBean.RecommendGoods> = ArrayList()
}
