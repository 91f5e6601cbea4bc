/*
 * Models a card payment call: Send carries the order id and SMS code, and the reply exposes its
 * Result through BaseBean.
 */
package com.welbelix.mall.mvp.model.bean

data class CardPayBean (
override val code: Int,
override val message: String,
override val result: Result
) : BaseBean<CardPayBean.Result>  {

    data class Send (
        val merchOrderId: String,
        val smId: String,
        val smsCode: String
        )

    /**
     * Payment reply payload; amount and status are kept as strings.
     */
    data class Result (
        val amount: String,
        val extData: String,
        val merchOrderId: String,
        val orderId: String,
        val status: String
    )

}
