/*
 * Binds one product row inside a shop's checkout card, showing name, spec, amount unit, price,
 * count and image. When MallBusManager returns an activity for the product, the price shown
 * becomes the activity's discountPrice. The sale price, prefixed with the unit, then goes to the
 * line-price view in the discount row. Row taps are forwarded to onItemClickListener when one is
 * set.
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
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.utils.MallBusManager
import java.util.ArrayList

class OrderInfoChildAdapter(mContext: Context, list: ArrayList<CartGoods>, layoutId: Int = R.layout.item_order_stub) :
    CommonAdapter<CartGoods>(mContext, list, layoutId) {

    var onItemClickListener: OnItemClickListener? = null


    override fun bindData(holder: ViewHolder, data: CartGoods, position: Int) {

        holder.setText(R.id.tvGoodsName, data.goodsName)
        holder.setText(R.id.tvSpec, data.goodsSpecifitionNameValue)
        holder.setText(R.id.tvAmountUnit, AppBusManager.getAmountUnit())
        // The sale price is always written first, so a recycled row without an activity shows it.
        // For products with an activity, it is overwritten below.
        holder.setText(R.id.tvPrice, data.salePrice.ext_formatAmount())
        holder.setText(R.id.tvBuyNumber, "x${data.productCount}")
        (holder.getView(R.id.ivGoodsImg) as ImageView).ext_loadImageWithDomain(data.listPicUrl)

        val llDiscount = holder.getView(R.id.llDiscount)
        val tvGoodsLinePrice = holder.getView(R.id.tvGoodsLinePrice) as TextView
        // This is the same lookup that OrderInfoAdapter uses for the card total, so row prices and
        // the total follow the same activity rule.
        val productActivity = MallBusManager.getProductActivity(data)

        if (productActivity == null){
            llDiscount.visibility = View.GONE
        }else{
            llDiscount.visibility = View.VISIBLE
            holder.setText(R.id.tvPrice, productActivity.discountPrice.ext_formatAmount())
            tvGoodsLinePrice.ext_setTextWithHorizontalLine("${AppBusManager.getAmountUnit()} ${data.salePrice.ext_formatAmount()}")
        }

        holder.setOnItemClickListener {
            if (onItemClickListener != null){
                onItemClickListener?.onClick(data)
            }

        }

    }


    interface OnItemClickListener{
        fun onClick(item: CartGoods)
    }
}
