/*
 * Holds an order number, creation time, and recharge, given and total amounts, all as plain
 * strings.
 */
package com.welbelix.mall.mvp.model.bean

data class RechargeDetail(
        val orderSn: String,
        val createTime: String,
        val rechargeAmount: String,
        val givenAmount: String,
        val totalAmount: String
)
