/*
 * Send posts the holder's name, ID number, phone number and card details before a card is bound.
 * Result returns the merchant order id, a protocol number and smId.
 */
package com.welbelix.mall.mvp.model.bean

data class PreBindCardBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<PreBindCardBean.Result> {

    data class Send(
        val name: String,
        val idCardNo: String,
        val mobileNo: String,
        val bankAccNo: String,
        val bankCardName: String
    )

    data class Result(
        val merchOrderId: String,
        val protocolNo: String,
        val smId: String
    )
}
