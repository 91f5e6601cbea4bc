/*
 * Holds one shop's record as a value: location, contact, image and type fields, where shopDiscount
 * is the only property that can be reassigned after construction.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * As a data class, equals, hashCode, toString and copy cover all 33 constructor properties,
 * including shopDiscount. Reassigning the discount therefore changes equality and hash, so don't
 * change it while the object sits in a hash-based set or map. latitude, longitude and distance are
 * Strings and need parsing before any arithmetic.
 */
data class ShopInfo(val address: String,
                    val area: String,
                    val areaId: Int,
                    val city: String,
                    val cityId: Int,
                    val createTime: String,
                    val distance: String,
                    val email: String,
                    val endTime: String,
                    val id: String,
                    val isRenew: String,
                    val latitude: String,
                    val longitude: String,
                    val mobile: String,
                    val opinions: String,
                    val owner: String,
                    val province: String,
                    val provinceId: Int,
                    val isClosed: Int,
                    val shopDesc: String,
                    var shopDiscount: Float,
                    val shopId: String,
                    val shopImageFive: String,
                    val shopImageFour: String,
                    val shopImageOne: String,
                    val shopImageThree: String,
                    val shopImageTwo: String,
                    val shopLogo: String,
                    val shopName: String,
                    val shopType: String,
                    val shopTypeId: Int,
                    val startTime: String,
                    val status: Int)
