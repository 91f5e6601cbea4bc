/*
 * Holds one credit card record as read-only values; every field is a non-null String except the
 * integer id, so dates, days and the isValid flag are kept as text.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * As a data class it gets equals, hashCode, copy and componentN functions built from all nineteen
 * constructor properties, in declaration order.
 */
data class CreditCard(
        val agreementNo: String,
        val billDay: String,
        val cardholderName: String,
        val createBy: String,
        val createTime: String,
        val creditCard: String,
        val cvn2: String,
        val creditName: String,
        val file1: String,
        val file2: String,
        val id: Int,
        val idCard: String,
        val isValid: String,
        val lastUpdateBy: String,
        val lastUpdateTime: String,
        val phoneNumber: String,
        val repaymentDate: String,
        val termValidity: String,
        val userId: String
)
