/*
 * Body and reply for placing a scan-to-buy order. Send carries the shop, one Product line per item
 * with its count and sale price, and the order totals. discountPrice and payType are var, so they
 * can be changed after construction. The Result returns the order number and the notifyStr payment
 * string.
 */
package com.welbelix.mall.mvp.model.bean

data class CreateScanBuyOrderBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<CreateScanBuyOrderBean.Result> {

    /**
     * usePoints and pointToCash are only set when points are used.
     */
    data class Send(
        val shopId: String,
        val productCount: Int,
        val orderTotalAmount: String,
        val shopDiscount: Float,
        var discountPrice: String,
        var payType: Int,
        val products: ArrayList<Product>,
        var usePoints: Int? = null,
        var pointToCash: String? = null
    )

    data class Product(
        val productId: String,
        val productCount: Int,
        val salePrice: String
    )

    data class Result(
        val notifyStr: String,
        val orderSn: String
    )
}
