/*
 * Models a card payment reply as a BaseBean whose code, message and Result carry merchOrderId,
 * orderId and status, alongside a nested Send holder.
 */
package com.welbelix.mall.mvp.model.bean

data class CardPayBean2(
        override val code: Int,
        override val message: String,
        override val result: Result
) : BaseBean<CardPayBean2.Result> {

    data class Result(
            val merchOrderId: String,
            val orderId: String,
            val status: String
    )

    /**
     * Every Send field is a non-null String, amount included, so any number must be turned into
     * text before construction.
     */
    data class Send(
            val name: String,
            val idCardNo: String,
            val mobileNo: String,
            val bankAccNo: String,
            val bankName: String,
            val amount: String,
            val smId: String,
            val merchOrderId: String,
            val smCode: String,
            val pwd: String
    )
}
