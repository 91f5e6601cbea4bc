/*
 * Payment data for one order: mode, signed data and an optional amount.
 */
package com.welbelix.mall.mvp.model.bean

data class PayInfo(
    val orderSn: String,
    val payMode: Int,
    val paySignData: String,
    val amount: String = ""
)
