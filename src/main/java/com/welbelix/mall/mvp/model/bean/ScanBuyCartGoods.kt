package com.welbelix.mall.mvp.model.bean

/**
 * 扫码购购物车商品；buyNum 为购买数量，onlineActivityInfo 为活动信息
 */
data class ScanBuyCartGoods(
    val goodsId: String,
    val goodsName: String,
    val productId: String,
    val retailPrice: String,
    var buyNum: Int,
    val listPicUrl: String,
    val goodsSpecifitionNameValue: String,
    val onlineActivityInfo: String
)
