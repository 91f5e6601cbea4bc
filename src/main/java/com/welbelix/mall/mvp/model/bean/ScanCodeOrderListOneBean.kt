/*
 * One row of the scan-to-buy order list, a subset of the detail's fields.
 */
package com.welbelix.mall.mvp.model.bean

data class ScanCodeOrderListOneBean(
    val orderSn: String,
    val createTime: String,
    val orderActualAmount: String,
    val orderStatus: String,
    val payType: String,
    val productCount: Int,
    val shopName: String
)
