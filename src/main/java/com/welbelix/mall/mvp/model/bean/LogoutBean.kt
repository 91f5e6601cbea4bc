/*
 * Logout response implementing BaseBean; its Result nests another code, message and untyped result
 * inside the outer payload.
 */
package com.welbelix.mall.mvp.model.bean

data class LogoutBean(
    override val code: Int,
    override val message: String,
    override val result: Result
): BaseBean<LogoutBean.Result> {

    data class Result(
        val code: Int,
        val message: String,
        val result: Any
    )
}
