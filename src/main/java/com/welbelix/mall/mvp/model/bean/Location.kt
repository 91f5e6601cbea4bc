/*
 * An address with its latitude and longitude kept as strings.
 */
package com.welbelix.mall.mvp.model.bean

data class Location(
    val address: String,
    val latitude: String,
    val longitude: String
)
