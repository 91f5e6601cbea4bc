/*
 * Reply for a shop's home page, made of hot-sale goods and recommended goods. HotsGoods and
 * RecommendGoods have identical fields but are separate types, so one cannot be put in the other's
 * list.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 门店首页：热销和推荐商品
 */
data class GetShopHomeViewBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<GetShopHomeViewBean.Result> {

    data class Result(
        val hotsGoods: ArrayList<HotsGoods>,
        val recomms: ArrayList<RecommendGoods>
    )

    data class HotsGoods(
        val goodsId: String,
        val goodsName: String,
        val goodsPicUrl: String,
        val salePrice: String
    )

    data class RecommendGoods(
        val goodsId: String,
        val goodsName: String,
        val goodsPicUrl: String,
        val salePrice: String
    )
}
