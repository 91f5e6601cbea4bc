/*
 * Lists geolocation results, each with a title and a snippet, and sends a row tap to an optional
 * onItemClickListener. The row at position 0 is styled differently from the rest, with its own
 * marker icon and the main color for the title.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.GeolocationBean

/**
 * @describe  地理位置列表Adapter
 */
class GeolocationListAdapter(mContext: Context, list: ArrayList<GeolocationBean>, layoutId: Int = R.layout.item_geolocation)
    : CommonAdapter<GeolocationBean>(mContext, list, layoutId) {
    var onItemClickListener: OnItemClickListener? = null
    override fun bindData(holder: ViewHolder, data: GeolocationBean, position: Int) {
        // Logs every bind under the tag "YB", so scrolling produces one log line per row shown.
        getLogTools().t("YB").d("bindData: $data")
        val tvTitle = holder.getView(R.id.tvTitle) as TextView
        val ivMark = holder.getView(R.id.ivMark) as ImageView
        // Both branches set the icon and the text color because rows are recycled. A view styled
        // for position 0 would otherwise keep that style when it is reused for a later row.
        if (position == 0) {
            ivMark.setImageResource(R.mipmap.group_1)
            tvTitle.setTextColor(mContext.resources.getColor(R.color.mainColor))

        } else {
            ivMark.setImageResource(R.mipmap.group_2)
            tvTitle.setTextColor(mContext.resources.getColor(R.color.mainTextColor))

        }
        holder.setText(R.id.tvTitle, data.title)
        holder.setText(R.id.tvSnippet, data.snippet)
        holder.setOnItemClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onItemClickListener?.onClick(data)
            }
        })
    }

    interface OnItemClickListener {
        fun onClick(item: GeolocationBean)

    }
}
