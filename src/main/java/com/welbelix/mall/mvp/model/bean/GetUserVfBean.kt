/*
 * Pairs a response carrying only an id with a Send payload of auth type, account and a numeric
 * type.
 */
package com.welbelix.mall.mvp.model.bean

data class GetUserVfBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<GetUserVfBean.Result> {

    data class Result(
        val id: String
    )

    data class Send(
        val authType: String,
        val account: String,
        val type: Int,
    )
}
