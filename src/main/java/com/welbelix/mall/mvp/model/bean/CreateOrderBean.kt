/*
 * Payment order reply: Result1 gives the merchant order id, smId and order id. Send and Send1 each
 * post an amount, one with a protocol number and one with an agreement number.
 */
package com.welbelix.mall.mvp.model.bean

data class CreateOrderBean(
    override val code: Int,
    override val message: String,
    override val result: Result1
) : BaseBean<CreateOrderBean.Result1> {

    data class Send(
        val protocolNo: String,
        val amount: String
    )

    data class Send1(
        val agreementNo: String,
        val amount: String
    )

    data class Result1(
        val merchOrderId: String,
        val smId: String,
        val orderId: String
    )
}
