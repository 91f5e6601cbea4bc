/*
 * Response that implements BaseBean with a nullable result; the nested Send carries a list of
 * product ids.
 */
package com.welbelix.mall.mvp.model.bean

data class DeleteCartGoodsBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val productIds: ArrayList<String>
    )
}
