/*
 * Generic reply whose result is an ArrayList of any non-null T, shared with the request bodies for
 * nearby and home shop lookups by coordinates and a shop's category lookup.
 */
package com.welbelix.mall.mvp.model.bean

/**
 *
 * 通用列表结果
 */
data class GetResultListBean<T : Any>(
    override val code: Int,
    override val message: String,
    override val result: ArrayList<T>
) : BaseBean<ArrayList<T>> {

    /**
     * 附近门店列表请求
     */
    data class GetNearlyShopListSend(

        val latitude: String,
        val longitude: String,

        val query: String? = null,
        val city: String? = null
    )


    /**
     * home几个门店信息
     */
    data class GetHomeShopListSend(

        val latitude: String,
        val longitude: String,
    )


    /**
     * 门店下商品一级分类
     */
    data class ShopGoodsCategorySend(

        val shopId: String
    )

    /**
     * Request body holding only the order serial.
     */
    data class OrderAgainSend(

        val orderSn: String
    )
}
