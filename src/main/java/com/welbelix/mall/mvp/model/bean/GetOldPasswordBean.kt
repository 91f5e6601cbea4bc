/*
 * Wraps a BaseBean response whose result holds a password with account, ID card and full name;
 * Send groups matching identity fields under shorter names.
 */
package com.welbelix.mall.mvp.model.bean

data class GetOldPasswordBean(
        override val code: Int,
        override val message: String,
        override val result: Result
) : BaseBean<GetOldPasswordBean.Result> {
    data class Result(
            val password: String,
            val idCard: String,
            val fullName: String,
            val account: String
    )
    data class Send(
            val account: String,
            val card: String,
            val name: String
    )

}
