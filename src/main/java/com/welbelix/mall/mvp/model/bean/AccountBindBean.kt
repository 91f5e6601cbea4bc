/*
 * Send is the body for binding an account by account, code, auth type, password and bind type; the
 * reply's result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class AccountBindBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val account: String,
        val code: String,
        val authType: String,
        val password: String,
        val bindType: Int
    )
}
