/*
 * Its result is a bare String instead of a nested class, and Send carries the amount as a String.
 */
package com.welbelix.mall.mvp.model.bean

data class GetAliPayDataBean(
        override val code: Int,
        override val message: String,
        override val result: String
) : BaseBean<String> {

    data class Send(val amount: String)

}
