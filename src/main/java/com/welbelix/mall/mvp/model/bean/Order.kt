package com.welbelix.mall.mvp.model.bean

/**
 * 订单；状态和配送方式是数字文本；自提订单带取货日期，配送订单带收货地址
 */
data class Order(
    val orderSn: String,
    val orderStatus: String,
    val orderActualAmount: String,
    val orderTotalAmount: String,
    val createTime: String,
    val shopId: String,
    val shopName: String,
    val deliveryType: String,
    val productCount: Int,
    val products: ArrayList<OrderProduct>,
    val pickUpTime: String? = null,
    val address: Address? = null
)
