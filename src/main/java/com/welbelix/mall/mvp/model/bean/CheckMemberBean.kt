/*
 * Wraps a response whose untyped result may be null, though the interface is typed as non-null
 * Any.
 */
package com.welbelix.mall.mvp.model.bean

data class CheckMemberBean(
        override val code: Int,
        override val message: String,
        override val result: Any?,
) : BaseBean<Any>
