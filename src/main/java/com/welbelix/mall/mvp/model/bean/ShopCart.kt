/*
 * send is nullable. Send's fields are var, so a choice can be changed in place.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 一个门店的购物车；send 保存下单时选择的配送方式（0 自提，1 配送）和自提日期
 */
data class ShopCart(
    val shopId: String,
    val shopName: String,
    val products: ArrayList<CartGoods>,
    val send: Send?
) {
    data class Send(
        var deliveryType: Int = 0,
        var pickUpTime: String? = null
    )
}
