/*
 * Detail of one scan-to-buy order, requested by its number. Result adds the shop's address and
 * phone, the points used with their cash value, and the ordered items as OrderProduct rows.
 * Amounts, status and pay type arrive as strings.
 */
package com.welbelix.mall.mvp.model.bean

data class ScanCodeOrderListDetailBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<ScanCodeOrderListDetailBean.Result> {

    data class Send(
        val orderSn: String
    )

    data class Result(
        val orderSn: String,
        val createTime: String,
        val productCount: Int,
        val orderActualAmount: String,
        val orderTotalAmount: String,
        val orderStatus: String,
        val payType: String,
        val shopName: String,
        val shopAddress: String,
        val shopMobile: String,
        val point: Int,
        val pointToCash: String,
        val products: ArrayList<OrderProduct>
    )
}
