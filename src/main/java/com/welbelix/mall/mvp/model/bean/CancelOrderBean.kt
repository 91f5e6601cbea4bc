/*
 * Holds a cancel-order response (code, message, result text) and its request body, Send.
 */
package com.welbelix.mall.mvp.model.bean

data class CancelOrderBean (
    val code: Int,
    val message: String,
    val result: String
) {

    data class Send (
        val orderSn: String,
        val reason: String
    )
}
