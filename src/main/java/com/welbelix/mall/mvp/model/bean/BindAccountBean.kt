/*
 * Send posts an account, a password and a code for binding; the reply's result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class BindAccountBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val account: String,
        val password: String,
        val code: String
    )
}
