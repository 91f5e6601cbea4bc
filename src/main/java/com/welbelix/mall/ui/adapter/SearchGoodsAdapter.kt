/*
 * Binds each goods search result with a rounded image, the name and the unit-formatted sale price.
 * A tap opens the goods detail screen with its goodsId. Unlike the other search adapters, it needs
 * no listener from the host.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.utils.ext_loadConnersImageWithDomain
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.SearchGoods
import com.welbelix.mall.ui.activity.GoodsDetailActivity

/**
 * 搜索结果：商品，点击进入商品详情
 */
class SearchGoodsAdapter(mContext: Context, list: ArrayList<SearchGoods>, layoutId: Int = R.layout.item_search_goods) :
        CommonAdapter<SearchGoods>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: SearchGoods, position: Int) {
        // Loads goodsPicUrl with corner value 6f and the bg_long_empty image resource.
        ext_loadConnersImageWithDomain(holder.getView<ImageView>(R.id.ivGoodsImg), data.goodsPicUrl, 6f, R.mipmap.bg_long_empty)
        holder.setText(R.id.tvGoodsName, data.goodsName)
        holder.setText(R.id.tvPrice, data.salePrice.ext_formatAmountWithUnit())
        // Starts the detail screen from the adapter's context, which is the activity that created
        // the adapter.
        holder.setOnItemClickListener(View.OnClickListener { GoodsDetailActivity.launchWithGoodsId(mContext, data.goodsId) })
    }
}
