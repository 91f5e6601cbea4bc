/*
 * Shows the cart as one row per shop, each holding a nested vertical list of that shop's goods.
 * Every bind builds a new CartGoodsAdapter over data.products and gives it the listener stored
 * here. Goods-level changes from every shop therefore reach the single host listener.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ShopCart
import java.util.ArrayList

/**
 * One row per shop, holding that shop's cart goods.
 */
class CartAdapter(mContext: Context, list: ArrayList<ShopCart>, layoutId: Int = R.layout.item_cart_shop) :
    CommonAdapter<ShopCart>(mContext, list, layoutId) {

    /**
     * Read at bind time, so set it before rows are bound. Rows already on screen keep the listener
     * they were given until they are bound again.
     */
    var onCartGoodsChangeListener: CartGoodsAdapter.OnCartGoodsChangeListener? = null

    override fun bindData(holder: ViewHolder, data: ShopCart, position: Int) {
        holder.setText(R.id.tvShopName, "${data.shopName}")
        val rvGoods = holder.getView<RecyclerView>(R.id.rvGoods)
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps the previous shop's goods.
        rvGoods.layoutManager = LinearLayoutManager(mContext)
        val adapter = CartGoodsAdapter(mContext, data.products)
        adapter.onCartGoodsChangeListener = onCartGoodsChangeListener
        rvGoods.adapter = adapter
    }
}
