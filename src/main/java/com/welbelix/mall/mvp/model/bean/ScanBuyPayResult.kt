/*
 * Immutable payment result record; as a data class, its equality, hashCode, copy and toString are
 * generated from all seven constructor properties.
 */
package com.welbelix.mall.mvp.model.bean

data class ScanBuyPayResult(val payStatus: Int,
                            val realPayAmount: String,
                            val goodsSize: Int,
                            val orderSn: String,
                            val shopId: String,
                            val shopName: String,
                            val shopDiscount: Float) {
}
