/*
 * Binds one product of an order into a nested row with its name, spec, quantity, image and price,
 * plus a struck-through original price when a discount applies. Tapping a row passes the product
 * to onItemClickListener, which OrderListAdapter uses to open the parent order's detail.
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
 *
 * 订单商品列表
 */
class OrderListChildAdapter constructor(mContext: Context,
                                        list: ArrayList<OrderProduct>,
                                        layoutId: Int = R.layout
                                                .item_order_stub)
    : CommonAdapter<OrderProduct>(mContext,
        list, layoutId
) {



    interface OnItemClickListener {
        fun onClick(
                item: OrderProduct
        )
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: OrderProduct, position: Int) {
        holder.apply {
            setText(R.id.unit, "实付 ${AppBusManager.getAmountUnit()}")
            setText(R.id.tvName, data.goodsName)
            setText(R.id.tvSpec, data.goodsSpecifitionNameValue)
            // salePrice is written first and is replaced by discountPrice below when a discount
            // applies.
            setText(R.id.tv_price, data.salePrice.ext_formatAmount())
            setText(R.id.tvBuyNumber, "x${data.productCount}")
            // 商品图片
            (holder.getView(R.id.ivGoodsImg) as ImageView).ext_loadConnersImageWithDomain(data
                    .listPicUrl)
            // Forwards the bound product; with no listener set, the tap does nothing.
            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onItemClickListener?.onClick(data)
                }
            })
            // 折扣价
            val tvDiscount = holder.getView<View>(R.id.tvDiscount)
            val tvOriginal = holder.getView<TextView>(R.id.tvOriginal)
            // A product counts as undiscounted when discount is exactly 1f or discountPrice is
            // empty; both checks must fail for the discount view to show.
            if (data.discount == 1f || TextUtils.isEmpty(data.discountPrice)) {
                tvDiscount.visibility = View.GONE
            } else {
                // For example, salePrice 20 and discountPrice 16 at discount 0.8 show 16 as the
                // price, and tvOriginal shows the unit, a space and 20 with a line through it.
                tvDiscount.visibility = View.VISIBLE
                setText(R.id.tv_price, data.discountPrice.ext_formatAmount())
                tvOriginal.ext_setTextWithHorizontalLine(AppBusManager
                        .getAmountUnit() + " " + data.salePrice.ext_formatAmount())
            }
        }
    }
}
