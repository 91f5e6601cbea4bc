/*
 * A location text with its latitude and longitude kept as strings.
 */
package com.welbelix.mall.mvp.model.bean

data class LocationBean(
    val location: String,
    val latitude: String,
    val longitude: String
)
