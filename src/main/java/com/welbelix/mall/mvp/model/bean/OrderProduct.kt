package com.welbelix.mall.mvp.model.bean

/**
 * discount 为 1 表示无折扣
 */
data class OrderProduct(
    val goodsName: String,
    val goodsSpecifitionNameValue: String,
    val listPicUrl: String,
    val salePrice: String,
    val productCount: Int,
    val discount: Float,
    val discountPrice: String,
    val productId: String = ""
)
