/*
 * Goods with a main picture URL and four more, plus one Product per specification.
 * shoppingMallName is the only nullable field, so readers must allow for null.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 商品；products 为各规格的货品及售价
 */
data class Goods(
    val goodsID: String,
    val goodsName: String,
    val goodsPicUrl: String,
    val goodsPicUrl1: String,
    val goodsPicUrl2: String,
    val goodsPicUrl3: String,
    val goodsPicUrl4: String,
    val shoppingMallName: String?,
    val shopId: String,
    val products: ArrayList<Product>
) {
    data class Product(
        val productId: String,
        val goodsSpecifitionNameValue: String,
        val salePrice: String
    )
}
