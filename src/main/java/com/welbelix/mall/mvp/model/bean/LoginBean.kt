/*
 * Login response implementing BaseBean with a Result payload of token and randomKey; Send and
 * Send1 carry request fields.
 */
package com.welbelix.mall.mvp.model.bean

data class LoginBean(
    override val code: Int,
    override val message: String,
    override val result: Result
): BaseBean<LoginBean.Result> {
    /**
     * Only type lacks a default, so callers must pass it.
     */
    data class Send(
        val account: String = "admin2",
        val password: String = "YOUR_PASSWORD",
        val type: String
    )

    data class Send1(
        val numbers: String,
        val code: String,
        val bizId: String,
        val requestId: String
    )

    data class Result(
        val randomKey: String,
        val token: String
    )
}
