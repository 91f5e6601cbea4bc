/*
 * Holds one card record as immutable values; as a data class, its equality, hashCode, copy and
 * toString cover all seventeen constructor fields.
 */
package com.welbelix.mall.mvp.model.bean

data class DebitCard(
    val agreementNo: String,
    val bankCard: String,
    val bankCardName: String,
    val bankRegion: String,
    val createBy: String,
    val createTime: String,
    val file1: String,
    val file2: String,
    val fullName: String,
    val id: Int,
    val idCard: String,
    val isValid: String,
    val kaihuBank: String,
    val lastUpdateBy: String,
    val lastUpdateTime: String,
    val phoneNumber: String,
    val userId: String
)
