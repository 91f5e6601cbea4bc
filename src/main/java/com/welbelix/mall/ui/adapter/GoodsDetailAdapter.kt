/*
 * Shows a two-row goods detail screen in a RecyclerView. The row at position 0 runs an image
 * banner over the fixed imageList, and the row at position 1 loads a fixed page into a WebView
 * with JavaScript turned on. The constructor appends the strings "0" and "1" to the caller's list
 * so that these rows exist. The multiple-type chooser given to the base adapter picks each row's
 * layout, and the holder made for the bottom layout is kept in the public webViewHoder.
 */
package com.welbelix.mall.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.baselib.view.recyclerview.MultipleType
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class GoodsDetailAdapter(mContext: Context, list: ArrayList<String>, layoutId: MultipleType<in String>) : CommonAdapter<String>(mContext, list, layoutId) {
    var webViewHoder: ViewHolder? = null
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Banner sources for the position-0 row; it is filled once in init and passed to the banner
     * again on every bind.
     */
    val imageList: ArrayList<String> = ArrayList()
    init {
        imageList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1565342060345&di=308ee31fce991ab33cd8e3d16d9a4355&imgtype=0&src=http%3A%2F%2Fhbimg.b0.upaiyun.com%2Fb1cce6f996734bdbb9b3fb9ef7705deabc980e35493b-ysf8BZ_fw658")
        imageList.add("https://ss3.baidu.com/-fo3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=b5e4c905865494ee982209191df4e0e1/c2cec3fdfc03924590b2a9b58d94a4c27d1e2500.jpg")
        // Adds to the caller's own list, so an empty list passed in ends up with exactly two rows.
        for (i in 0..1) {
            list.add("$i")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only the holder for item_goodsdetail_bottom is stored; if that layout is created more
        // than once, the field keeps the latest one.
        if (viewType == R.layout.item_goodsdetail_bottom) {
            webViewHoder = super.onCreateViewHolder(parent, viewType)
            return webViewHoder!!
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        // Rows are chosen by position and not by the data string; any position above 1 gets only
        // the click listener.
        if (position == 0) {
            val bannerView = holder.getView<Banner>(R.id.bHeadImages)
            bannerView.setImages(imageList)
                    .setImageLoader(GlideImageLoader())
                    .start()
        } else if (position == 1) {
            val wvGoodsDetail = holder.getView<WebView>(R.id.wvGoodsDetail)
            val settings = wvGoodsDetail.getSettings()
            settings.javaScriptEnabled = true
            wvGoodsDetail.loadUrl("https://item.m.jd.com/ware/view.action?wareId=7513407&clickUrl=undefined")
        }

        // The callback receives the row's string, for example "1" for the web row when the list
        // started empty.
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemClickListener {
        fun onClick(item: String)
    }

    inner class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // Every path is cast to String?, so the banner must be fed the strings from imageList;
            // any other type throws ClassCastException here.
            imageView?.let { ext_loadImage(it, path as String?) }
        }

        override fun createImageView(context: Context?): ImageView {
            return super.createImageView(context)
        }
    }
}
