package com.welbelix.mall.mvp.model.bean

/**
 * 收货地址，isDefult 为 1 时是默认地址
 */
data class Address(
    val id: String,
    val receive: String,
    val province: String,
    val city: String,
    val area: String,
    val location: String,
    val address: String,
    val mobile: String,
    val isDefult: Int,
    val longitude: String,
    val latitude: String
)
