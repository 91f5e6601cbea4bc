/*
 * Models a response with a code, message and untyped result, plus a nested Send record of bank
 * payout fields.
 */
package com.welbelix.mall.mvp.model.bean

data class ProxyPayBean(
    override val code: Int,
    override val message: String,
    override val result: Any?) : BaseBean<Any> {

    /**
     * All fields are strings, and accProp falls back to "0" when callers omit it.
     */
    data class Send(
        val bankAccNo: String, val name: String, val amount: String, val bankName: String,
        val idCardNo:String, val merOrderno: String, val accProp: String = "0")
}
