/*
 * Send posts a search keyword; the reply's result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class SearchAllBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val keyword: String
    )
}
