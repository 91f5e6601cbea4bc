/*
 * Send posts a keyword to search within one shop; the result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class SearchInShopBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val shopId: String,
        val keyword: String
    )
}
