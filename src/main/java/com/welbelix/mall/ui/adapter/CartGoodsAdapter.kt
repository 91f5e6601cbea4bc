/*
 * Binds one shop's cart goods and turns taps into listener calls. The only thing it changes itself
 * is the item's check state; quantity and deletion are left to the listener. The price comes from
 * MallBusManager's activity for the goods when there is one, and is prefixed with the amount unit.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.baselib.utils.ext_loadImageWithDomain
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.utils.MallBusManager
import java.util.ArrayList

/**
 * The goods of one shop's cart: check box, price (the activity price when there is one),
 * quantity -/+ and delete.
 */
class CartGoodsAdapter(mContext: Context, list: ArrayList<CartGoods>, layoutId: Int = R.layout.item_cart_goods) :
    CommonAdapter<CartGoods>(mContext, list, layoutId) {

    var onCartGoodsChangeListener: OnCartGoodsChangeListener? = null

    override fun bindData(holder: ViewHolder, data: CartGoods, position: Int) {
        holder.setText(R.id.tvGoodsName, data.goodsName)
        holder.setText(R.id.tvSpec, data.goodsSpecifitionNameValue)
        val productActivity = MallBusManager.getProductActivity(data)
        // The Elvis falls back to salePrice when getProductActivity returns null or the chain
        // otherwise yields null.
        val price = productActivity?.discountPrice ?: data.salePrice
        holder.setText(R.id.tvPrice, "${AppBusManager.getAmountUnit()}${price.ext_formatAmount()}")
        holder.setText(R.id.tvCount, "${data.productCount}")
        (holder.getView(R.id.ivGoodsImg) as ImageView).ext_loadImageWithDomain(data.listPicUrl)

        val cbSelect = holder.getView<CheckBox>(R.id.cbSelect)
        // Clearing the listener before setting isChecked stops a recycled row from firing the
        // previous item's callback and overwriting its judgeValue.
        cbSelect.setOnCheckedChangeListener(null)
        cbSelect.isChecked = data.judge()
        // The new state is written into the item before the listener is notified, so the listener
        // already sees it updated.
        cbSelect.setOnCheckedChangeListener { _, isChecked ->
            data.judgeValue = isChecked
            onCartGoodsChangeListener?.onCheckChange(data)
        }
        holder.setOnClickListener(R.id.tvMinus, View.OnClickListener {
            // Minus stops at 1: with productCount 1 the tap does nothing, and removal goes through
            // delete instead. The count itself is not changed here; the listener receives the
            // wanted number, for example 3 becomes 2.
            if (data.productCount > 1) onCartGoodsChangeListener?.onNumberChange(data, data.productCount - 1)
        })
        holder.setOnClickListener(R.id.tvPlus, View.OnClickListener {
            // No upper limit is checked here; any limit is up to the listener.
            onCartGoodsChangeListener?.onNumberChange(data, data.productCount + 1)
        })
        holder.setOnClickListener(R.id.tvDelete, View.OnClickListener {
            onCartGoodsChangeListener?.onDelete(data)
        })
    }

    interface OnCartGoodsChangeListener {
        fun onCheckChange(item: CartGoods)
        fun onNumberChange(item: CartGoods, number: Int)
        fun onDelete(item: CartGoods)
    }
}
