/*
 * A shop's id and name with its address and coordinates.
 */
package com.welbelix.mall.mvp.model.bean

data class ShopLocation(
    val address: String,
    val latitude: String,
    val longitude: String,
    val shopId: String,
    val shopName: String
)
