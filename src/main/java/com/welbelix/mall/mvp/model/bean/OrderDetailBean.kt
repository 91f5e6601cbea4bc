/*
 * Reply carrying one Order; Send names the order by its number.
 */
package com.welbelix.mall.mvp.model.bean

data class OrderDetailBean(
    override val code: Int,
    override val message: String,
    override val result: Order
) : BaseBean<Order> {

    data class Send(
        val orderSn: String
    )
}
