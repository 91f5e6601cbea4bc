/*
 * Send names the order to pay; Result returns its number and the notifyStr payment string.
 */
package com.welbelix.mall.mvp.model.bean

data class OrderPayBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<OrderPayBean.Result> {

    data class Send(
        val orderSn: String
    )

    data class Result(
        val notifyStr: String,
        val orderSn: String
    )
}
