/*
 * A shop found by search; distance is an Int.
 */
package com.welbelix.mall.mvp.model.bean

data class SearchShop(
    val shopId: String,
    val shopName: String,
    val shopLogo: String,
    val address: String,
    val distance: Int
)
