/*
 * Binds each scanned product into an order-stub row: name, spec, amount unit, price, quantity as x
 * followed by buyNum, and image. The retail price is shown first. When MallBusManager finds an
 * activity for the product, the discount price overwrites it and the retail price appears struck
 * through in the discount block.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.baselib.utils.ext_loadImageWithDomain
import com.welbelix.baselib.utils.ext_setTextWithHorizontalLine
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ScanBuyCartGoods
import com.welbelix.mall.utils.MallBusManager
import java.util.ArrayList

/**
 * One line per scanned product: the activity price, when there is one, with the retail price struck through.
 */
class ScanBuyOrderInfoChildAdapter(mContext: Context, list: ArrayList<ScanBuyCartGoods>, layoutId: Int = R.layout.item_order_stub) :
    CommonAdapter<ScanBuyCartGoods>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: ScanBuyCartGoods, position: Int) {
        holder.setText(R.id.tvGoodsName, data.goodsName)
        holder.setText(R.id.tvSpec, data.goodsSpecifitionNameValue)
        holder.setText(R.id.tvAmountUnit, AppBusManager.getAmountUnit())
        // Set first as the default and overwritten below when an activity applies. For example,
        // retail 10.00 with an activity price of 8.00 shows 8.00 here and the unit with a
        // struck-through 10.00 below.
        holder.setText(R.id.tvPrice, data.retailPrice.ext_formatAmount())
        holder.setText(R.id.tvBuyNumber, "x${data.buyNum}")
        (holder.getView(R.id.ivGoodsImg) as ImageView).ext_loadImageWithDomain(data.listPicUrl)

        val llDiscount = holder.getView(R.id.llDiscount)
        val productActivity = MallBusManager.getProductActivity(data)
        if (productActivity == null) {
            // Hiding the block also clears it on recycled rows that showed a discount before.
            llDiscount.visibility = View.GONE
        } else {
            llDiscount.visibility = View.VISIBLE
            holder.setText(R.id.tvPrice, productActivity.discountPrice.ext_formatAmount())
            // The unit and price are joined with a space inside the struck-through text, unlike
            // the main price, whose unit sits in its own view.
            holder.getView<TextView>(R.id.tvGoodsLinePrice)
                .ext_setTextWithHorizontalLine("${AppBusManager.getAmountUnit()} ${data.retailPrice.ext_formatAmount()}")
        }
    }
}
