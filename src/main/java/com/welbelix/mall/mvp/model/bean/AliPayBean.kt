/*
 * Server reply whose payload is a single string.
 */
package com.welbelix.mall.mvp.model.bean

data class AliPayBean(
    override val code: Int,
    override val message: String,
    override val result: String
) : BaseBean<String>
