/*
 * The map constructor reads three keys from the raw result; a null map or a missing key leaves
 * that field as an empty string.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 支付宝 payV2 返回的结果
 */
data class AliPayResult(
    val resultStatus: String,
    val result: String,
    val memo: String
) {
    constructor(rawResult: Map<String, String>?) : this(
        rawResult?.get("resultStatus") ?: "",
        rawResult?.get("result") ?: "",
        rawResult?.get("memo") ?: ""
    )
}
