/*
 * Holds code, message and a String result, plus a nested Send wrapping one orderSn.
 */
package com.welbelix.mall.mvp.model.bean

data class DeleteOrderBean(
    val code: Int,
    val message: String,
    val result: String
) {

    data class Send(
        val orderSn: String
    )
}
