/*
 * Outcome of a payment, with its order, shop and amount.
 */
package com.welbelix.mall.mvp.model.bean

data class PayResult(
    val payStatus: Int,
    val orderId: String,
    val shopId: String,
    val shopName: String,
    val amount: String
)
