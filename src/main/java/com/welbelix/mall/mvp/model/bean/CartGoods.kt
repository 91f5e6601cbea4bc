/*
 * Holds one cart item whose price, count, activity text and judgeValue flag can be reassigned
 * after construction, and which implements Judgable by reporting that flag.
 */
package com.welbelix.mall.mvp.model.bean

import com.welbelix.baselib.interface_.Judgable

data class CartGoods(
        val goodsId: String,
        val goodsName: String,
        val productId: String,
        var salePrice: String,
        var productCount: Int,
        val listPicUrl: String,
        val goodsSpecifitionNameValue: String = "",
        val shoppingMallName: String? = "",
        val isValid: Int = 1,
        var onlineActivityInfo: String = "",

        override var judgeValue: Boolean = false
) : Judgable {
    /**
     * Reads judgeValue on each call, so assigning it changes what judge returns at once.
     */
    override fun judge() = judgeValue
}
