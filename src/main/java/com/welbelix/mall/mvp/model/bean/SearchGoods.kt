/*
 * A goods item found by search, with its shop id.
 */
package com.welbelix.mall.mvp.model.bean

data class SearchGoods(
    val goodsId: String,
    val goodsName: String,
    val goodsPicUrl: String,
    val salePrice: String,
    val shopId: String
)
