/*
 * Shop as shown on the home page. Both lists are nullable, and readers must allow for null. Only
 * apphomeRecommendVOList is var, so it can be replaced after parsing. goodsTypeList reuses
 * NearlyShop.GoodsType. Each RecommendGoods carries five picture URLs, a price, a tag and its
 * shop.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 首页门店；apphomeRecommendVOList 由本地商品填入
 */
data class HomeShop(
    var apphomeRecommendVOList: ArrayList<RecommendGoods>?,
    val goodsTypeList: ArrayList<NearlyShop.GoodsType>?,
    val address: String,
    val distance: Int,
    val shopLogo: String,
    val latitude: String,
    val longitude: String,
    val isClosed: Int,
    val saleRange: Int,
    val shopId: String,
    val shopName: String
) {
    data class RecommendGoods(
        val goodsId: String,
        val goodsName: String,
        val goodsPicUrl: String,
        val goodsPicUrl1: String,
        val goodsPicUrl2: String,
        val goodsPicUrl3: String,
        val goodsPicUrl4: String,
        val price: String,
        val tag: String,
        val shoppingMallName: String?,
        val shopId: String
    )
}
