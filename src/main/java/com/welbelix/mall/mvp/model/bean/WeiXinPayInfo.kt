package com.welbelix.mall.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 微信支付参数，由下单返回的 notifyStr 解析
 */
data class WeiXinPayInfo(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val timestamp: String,
    @SerializedName("package")
    val package1: String,
    val sign: String
)
