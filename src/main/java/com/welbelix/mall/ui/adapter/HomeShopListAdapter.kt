/*
 * Lists shops on a home screen. Position 0 is a header row with an ad banner and three shortcut
 * buttons. Every later position binds one HomeShop with its open state, distance, monthly sales,
 * category tags and a three-column grid of recommended items. setData replaces everything after
 * the header, so the list must already hold an entry at index 0 before it is called. The banner
 * takes its pages from bannerList through the inner loader, and location only decides whether the
 * distance text is visible.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.location.Location
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.ext_allScientificNotation_to_formatDouble
import com.welbelix.baselib.utils.ext_loadConnersImageWithDomain
import com.welbelix.baselib.view.recyclerview.MultipleType
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.AdBanner
import com.welbelix.mall.mvp.model.bean.HomeShop
import com.welbelix.mall.mvp.model.bean.ShopLocation
import com.welbelix.mall.ui.activity.GoodsDetailActivity
import com.welbelix.mall.ui.activity.MemberCenterActivity1
import com.welbelix.mall.ui.activity.PayQrCodeActivity
import com.welbelix.mall.ui.activity.ScanBarPurchaseActivity
import com.welbelix.mall.utils.MallBusManager
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoaderInterface
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class HomeShopListAdapter(mContext: Context, list: ArrayList<HomeShop>, var bannerList: ArrayList<AdBanner>, layoutId: MultipleType<in HomeShop>) : CommonAdapter<HomeShop>(mContext, list, layoutId) {
    var onItemClickListener: OnItemClickListener? = null
    var location: Location? = null

    // the first item is the header, it is kept when the shop list is replaced
    override fun setData(list: ArrayList<HomeShop>) {
        // On an empty mData this throws IndexOutOfBoundsException, so the header entry has to be
        // present before the first setData call.
        val homeShop = mData.get(0)
        mData.clear()
        mData.add(homeShop)
        mData.addAll(list)
        notifyDataSetChanged()
    }


    override fun bindData(holder: ViewHolder, data: HomeShop, position: Int) {
        // The header is chosen by position; the HomeShop at index 0 is used here only by the click
        // callback at the end.
        if (position == 0) {
            val bBanner = holder.getView<Banner>(R.id.bBanner)
            val layoutParams = bBanner.layoutParams
            // banner height follows a fixed ratio of the width minus the side margins
            layoutParams.height = ((DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(12f)!! * 2) * 0.41025642f).toInt()
            layoutParams.width = DisplayManager.getScreenWidth()!!
            bBanner.layoutParams = layoutParams

            bBanner.let {
                it.setImages(bannerList)
                // Pages rotate every 5000 ms. Because setImages receives the AdBanner list, each
                // path the loader gets is an AdBanner.
                it.setImageLoader(GlideImageLoader()).setDelayTime(5000).start()
            }

            val tvScanBuy = holder.getView<View>(R.id.tvScanBuy)
            val tvPayCode = holder.getView<View>(R.id.tvPayCode)
            val tvMembers = holder.getView<View>(R.id.tvMembers)

            tvScanBuy.setOnClickListener {
                ScanBarPurchaseActivity.launch(mContext)
            }

            tvPayCode.setOnClickListener {
                // Pay code and member center open only when checkNotLogin returns false, while the
                // scan shortcut opens with no login check.
                if (!MallBusManager.checkNotLogin(mContext)) {
                    PayQrCodeActivity.launch(mContext)
                }
            }

            tvMembers.setOnClickListener {
                if (!MallBusManager.checkNotLogin(mContext)) {
                    MemberCenterActivity1.launch(mContext)
                }
            }
        } else {
            // An isClosed value of 0 shows "进店", and any other value shows "已打烊".
            holder.setText(R.id.tvGoShop, if (data.isClosed == 0) "进店" else "已打烊")
            val tvShopName = holder.getView<TextView>(R.id.tvShopName)
            tvShopName.text = data.shopName + " "
            val imShopLogo = holder.getView<ImageView>(R.id.imShopLogo)
            imShopLogo.setImageResource(R.mipmap.icon_launcher_logo)
            val tvDistance = holder.getView<TextView>(R.id.tvDistance)
            // With no location set the label is hidden, but its text is still computed below.
            tvDistance.visibility = if (location == null) View.GONE else View.VISIBLE

            // Example: 2350 m is divided to 2.35 and passed to the formatter with 1 decimal, then
            // "km" is appended. Values below 1000 print as whole metres, so 850 gives "850m".
            if (data.distance >= 1000) {
                val d = data.distance.toDouble() / 1000
                holder.setText(R.id.tvDistance, ext_allScientificNotation_to_formatDouble(d.toString(), 1) + "km")
            } else {
                holder.setText(R.id.tvDistance, "${data.distance}m")
            }

            tvDistance.setOnClickListener {
                val locations = ArrayList<ShopLocation>().apply {
                    add(ShopLocation(data.shopName, data.latitude.toString(), data.longitude.toString(), data.shopId.toString(), data.shopName.toString()))
                }

            }

            // The text is built from the month_sale_num string, then saleRange, then the pen
            // string.
            holder.setText(R.id.tvSale, mContext.getString(R.string.month_sale_num) + data.saleRange.toString() + mContext.getString(R.string.pen))

            var tagLabels = ArrayList<String>()
            // goodsTypeList and apphomeRecommendVOList are both asserted with !!, so a shop
            // missing either one throws NullPointerException during bind.
            data.goodsTypeList!!.forEach {
                tagLabels.add(it.goodsTypeName)
            }

            val tagFlowLayout = holder.getView<TagFlowLayout>(R.id.flTags)
            // A new TagAdapter is made on each bind, and it inflates one item_tag TextView for
            // each category name.
            tagFlowLayout.adapter = object : TagAdapter<String>(tagLabels) {
                override fun getView(parent: FlowLayout, position: Int, s: String): View {

                    val textView = LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false) as TextView
                    textView.text = s
                    return textView
                }
            }

            val rvImages = holder.getView<RecyclerView>(R.id.rvImages)
            // The grid is shown only for a non-empty recommend list. A fresh GridLayoutManager and
            // ShopImageAdapter are set on each bind.
            if (data.apphomeRecommendVOList!!.isNotEmpty()) {
                rvImages.visibility = View.VISIBLE
                rvImages.layoutManager = GridLayoutManager(mContext, 3)
                rvImages.adapter = ShopImageAdapter(mContext, data.apphomeRecommendVOList!!)
            } else {
                rvImages.visibility = View.GONE
            }
            val llContent = holder.getView<LinearLayout>(R.id.llContent)
            val layoutParams = llContent.layoutParams as ViewGroup.MarginLayoutParams
            // The first shop gets 12dp top and 6dp bottom, the last gets 6dp top and 12dp bottom,
            // and the others get 6dp on both sides, so neighbouring cards are 12dp apart. Both
            // margins are set in every branch because holders are reused across positions. With a
            // single shop, position 1 is also the last, and the first branch wins, giving that
            // shop a 6dp bottom margin.
            if (position == 1) {
                layoutParams.topMargin = DisplayManager.dip2px(12f)!!
                layoutParams.bottomMargin = DisplayManager.dip2px(6f)!!
            } else if (position == mData.size - 1) {
                layoutParams.topMargin = DisplayManager.dip2px(6f)!!
                layoutParams.bottomMargin = DisplayManager.dip2px(12f)!!

            } else {
                layoutParams.bottomMargin = DisplayManager.dip2px(6f)!!
                layoutParams.topMargin = DisplayManager.dip2px(6f)!!
            }
            llContent.layoutParams = layoutParams

        }


        // The header row also gets this callback, which passes the HomeShop at index 0.
        holder.setOnItemClickListener(View.OnClickListener { view: View? ->
            onItemClickListener?.onClick(data)
        })
    }

    /**
     * Builds each banner page as a centred LinearLayout with a single ImageView child.
     */
    inner class GlideImageLoader : ImageLoaderInterface<LinearLayout> {
        override fun createImageView(context: Context?): LinearLayout {
            val layout = LinearLayout(context)
            layout.gravity = Gravity.CENTER
            val imageView = ImageView(context)
            layout.addView(imageView)
            return layout
        }

        override fun displayImage(context: Context?, path: Any?, containter: LinearLayout) {
            // This relies on the ImageView that createImageView put at index 0. The 12dp side
            // margins with match_parent size inset the rounded image from the page edges.
            val imageView = containter.getChildAt(0) as ImageView
            val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
            val dipMargin = DisplayManager.dip2px(12)!!
            layoutParams.leftMargin = dipMargin
            layoutParams.rightMargin = dipMargin
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            imageView.layoutParams = layoutParams
            imageView.setBackgroundResource(R.drawable.shape_bg_white_radius10)
            val adBanner = path as AdBanner
            // Passes the banner's goodsImage to the image helper with 10f and bg_long_empty.
            ext_loadConnersImageWithDomain(imageView, adBanner.goodsImage, 10f, R.mipmap.bg_long_empty)
            // Tapping a page opens the goods detail screen for that banner's goodsId.
            imageView.setOnClickListener {
                GoodsDetailActivity.launchWithGoodsId(mContext, adBanner.goodsId)
            }
        }

    }


    interface OnItemClickListener {
        fun onClick(item: HomeShop)
    }
}
