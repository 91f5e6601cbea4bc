/*
 * Holds a response whose code and message are typed but whose result is left as Any.
 */
package com.welbelix.mall.mvp.model.bean

data class GetSystemTimeBean(
    override val code: Int,
    override val message: String,
    override val result: Any
) : BaseBean<Any>
