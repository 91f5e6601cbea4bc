/*
 * Binds each shop search result with its name, address and distance, and opens the shop's info
 * screen on tap.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import com.welbelix.baselib.utils.ext_allScientificNotation_to_formatDouble
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.SearchShop
import com.welbelix.mall.ui.activity.ShopInfoActivity

/**
 * 搜索结果：店铺，点击进入店铺简介
 */
class SearchShopAdapter(mContext: Context, list: ArrayList<SearchShop>, layoutId: Int = R.layout.item_search_shop) :
        CommonAdapter<SearchShop>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: SearchShop, position: Int) {
        holder.setText(R.id.tvShopName, data.shopName)
        holder.setText(R.id.tvAddress, data.address)
        // distance is in metres. Below 1000 it is shown as it is with m, for example 850 becomes
        // 850m. From 1000 up it is divided by 1000, formatted to one decimal and given km, for
        // example 2500 becomes 2.5km.
        holder.setText(R.id.tvDistance, if (data.distance >= 1000) ext_allScientificNotation_to_formatDouble((data.distance / 1000.0).toString(), 1) + "km" else "${data.distance}m")
        holder.setOnItemClickListener(View.OnClickListener { ShopInfoActivity.launchWithShopId(mContext, data.shopId) })
    }
}
