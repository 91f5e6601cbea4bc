/*
 * Response with a code, a message and an untyped result; the nested Send carries a single id.
 */
package com.welbelix.mall.mvp.model.bean

data class DeleteAddressBean(
    val code: Int,
    val message: String,
    val result: Any
) {

    data class Send(
        val id: String
    )
}
