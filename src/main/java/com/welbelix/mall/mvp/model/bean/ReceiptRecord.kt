/*
 * Holds amount, settlement amount and creation time, each as a non-null string.
 */
package com.welbelix.mall.mvp.model.bean

data class ReceiptRecord(
        val amount: String,
        val createTime: String,
        val settlementAmount: String

)
