/*
 * Server reply whose result has no declared type, so readers must cast it.
 */
package com.welbelix.mall.mvp.model.bean

data class ScanBarPurchaseBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any>
