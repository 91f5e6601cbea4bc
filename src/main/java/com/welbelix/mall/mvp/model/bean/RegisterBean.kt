/*
 * Send posts the account, password, user name, invite and code, plus a bizId and requestId. Result
 * returns the account and an id that may be null.
 */
package com.welbelix.mall.mvp.model.bean

data class RegisterBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<RegisterBean.Result> {

    data class Send(
        val account: String,
        val password: String,
        val userName: String,
        val invite: String,
        val code: String,
        val bizId: String,
        val requestId: String
    )

    data class Result(
        val id: String?,
        val account: String
    )
}
