/*
 * A shop's id, name and logo URL.
 */
package com.welbelix.mall.mvp.model.bean

data class IMShop(
    val shopId: String,
    val shopName: String,
    val logoUrl: String
)
