/*
 * Send posts the new avatar value; the reply's result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class ModifyImageBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val avatar: String
    )
}
