/*
 * Binds one product of a scan order: name, spec, image with rounded corners, quantity and price.
 * The sale price is shown unless the product carries a discount. In that case the discount price
 * replaces it, and the sale price appears struck through beside the discount mark.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.baselib.utils.ext_loadConnersImageWithDomain
import com.welbelix.baselib.utils.ext_setTextWithHorizontalLine
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.OrderProduct
import java.util.ArrayList

/**
 * 扫码订单商品列表
 */
class ScanCodeOrderDetailAdapter(mContext: Context, list: ArrayList<OrderProduct>, layoutId: Int = R.layout.item_order_stub) :
    CommonAdapter<OrderProduct>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: OrderProduct, position: Int) {
        holder.apply {
            setText(R.id.unit, AppBusManager.getAmountUnit())
            setText(R.id.tvName, data.goodsName)
            setText(R.id.tvSpec, data.goodsSpecifitionNameValue)
            // The sale price is the default and is replaced below when a discount applies.
            setText(R.id.tv_price, data.salePrice.ext_formatAmount())
            setText(R.id.tvBuyNumber, "x${data.productCount}")
            getView<ImageView>(R.id.ivGoodsImg).ext_loadConnersImageWithDomain(data.listPicUrl)
            val tvDiscount = getView<View>(R.id.tvDiscount)
            // There is no discount when discount is exactly 1f or discountPrice is empty; both
            // conditions must fail for a discount to show. For example, discount 0.8 with
            // discountPrice 8.00 shows 8.00 and a struck-through sale price.
            if (data.discount == 1f || TextUtils.isEmpty(data.discountPrice)) {
                tvDiscount.visibility = View.GONE
            } else {
                tvDiscount.visibility = View.VISIBLE
                setText(R.id.tv_price, data.discountPrice.ext_formatAmount())
                getView<TextView>(R.id.tvOriginal)
                    .ext_setTextWithHorizontalLine(AppBusManager.getAmountUnit() + " " + data.salePrice.ext_formatAmount())
            }
        }
    }
}
