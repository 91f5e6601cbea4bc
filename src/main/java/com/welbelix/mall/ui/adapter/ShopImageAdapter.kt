/*
 * Binds each recommended goods item of a home-page shop to one row of item_shop_image. Each row
 * gets a rounded picture, a price prefixed with the app's amount unit, and a click that opens the
 * goods' detail page by its id.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_loadConnersImageWithDomain
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.HomeShop
import com.welbelix.mall.ui.activity.GoodsDetailActivity

/**
 * 首页店铺推荐商品，点击进入商品详情
 */
class ShopImageAdapter(mContext: Context, list: ArrayList<HomeShop.RecommendGoods>, layoutId: Int = R.layout.item_shop_image) :
        CommonAdapter<HomeShop.RecommendGoods>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: HomeShop.RecommendGoods, position: Int) {
        ext_loadConnersImageWithDomain(holder.getView<ImageView>(R.id.ivGoodsImg), data.goodsPicUrl, 6f, R.mipmap.bg_long_empty)
        // The unit and the price are joined as plain strings, with no rounding or separators: a
        // unit "¥" and a price "12.5" give "¥12.5".
        holder.setText(R.id.tvPrice, AppBusManager.getAmountUnit() + data.price)
        // The lambda captures the data of this bind, so the click opens the goods bound at that
        // moment.
        holder.setOnItemClickListener(View.OnClickListener { GoodsDetailActivity.launchWithGoodsId(mContext, data.goodsId) })
    }
}
