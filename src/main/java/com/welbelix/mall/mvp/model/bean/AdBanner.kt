/*
 * One advertisement banner from the server, with the goods, shop and link it refers to, plus its
 * show and status values.
 */
package com.welbelix.mall.mvp.model.bean

data class AdBanner(
    val activityId: String,
    val adType: Int,
    val createTime: String,
    val goodsId: String,
    val goodsImage: String,
    val goodsName: String,
    val id: String,
    val isShow: Int,
    val linkUrl: String,
    val shopId: String,
    val status: String,
    val title: String
)
