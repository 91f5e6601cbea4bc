/*
 * Send posts a keyword; the result is a list of matching strings.
 */
package com.welbelix.mall.mvp.model.bean

data class SearchAssociateBean(
    override val code: Int,
    override val message: String,
    override val result: ArrayList<String>
) : BaseBean<ArrayList<String>> {

    data class Send(
        val keyword: String
    )
}
