/*
 * Holds a withdraw response's code, message and untyped, nullable result, as BaseBean requires.
 */
package com.welbelix.mall.mvp.model.bean

data class WithdrawBean(override val code: Int, override val message: String, override val result: Any?) : BaseBean<Any> {
	data class Send(val protocolNo: String, val merOriPayOrderNo: String)
}
