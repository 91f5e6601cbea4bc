/*
 * Send sets the number for one cart product; the reply's result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class ModifyCartGoodsBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val productId: String,
        val number: Int
    )
}
