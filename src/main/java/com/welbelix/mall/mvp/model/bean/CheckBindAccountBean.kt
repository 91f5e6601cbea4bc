/*
 * Defines a response envelope whose result nests another code, message and untyped result.
 */
package com.welbelix.mall.mvp.model.bean

data class CheckBindAccountBean(
        override val code: Int,
        override val message: String,
        override val result: Result,
) : BaseBean<CheckBindAccountBean.Result> {


    data class Result(
            val code: Int,
            val message: String,
            val result: Any,
    )

    /**
     * Send is a separate record of three strings, not tied to the envelope's own fields.
     */
    data class Send(
            val account: String,
            val code: String,
            val authType: String,
    )
}
