/*
 * Binds menu rows that show an icon, text and background from each ItemMine. The first row is set
 * apart with a 12dp bottom margin and no divider. The row whose text equals the about_us string
 * also shows a version tag. Row clicks are passed to an optional listener field that the host
 * sets.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ItemMine

import java.util.ArrayList

class MineAdapter(
        mContext: Context,
        itemList: ArrayList<ItemMine>,
        layoutId: Int = R.layout.item_mine) : CommonAdapter<ItemMine>(mContext, itemList, layoutId) {

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: ItemMine, position: Int) {
        holder.setImageResource(R.id.ivFlag, data.icon)
        holder.setText(R.id.tvContent, data.content)
        holder.setBackgroundResource(R.id.rlBg, data.background)
        // Both branches set the margin and the divider because holders are recycled. Without the
        // else, a holder that once showed row 0 would keep its 12dp gap and hidden divider at
        // other positions.
        if (position == 0) {
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = DisplayManager.dip2px(12)!!
            holder.itemView.layoutParams = layoutParams
            holder.getView<View>(R.id.divider).visibility = View.GONE
        } else {
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 0
            holder.itemView.layoutParams = layoutParams
            holder.getView<View>(R.id.divider).visibility = View.VISIBLE
        }
        // The about row is found by comparing its content with the localized about_us string. Its
        // tag reads the version_name string followed by AppUtils.getVerName, and every other row
        // hides the tag.
        if (mContext.getString(R.string.about_us) == mData[position].content) {
            (holder.getView(R.id.tvTag) as TextView).visibility = View.VISIBLE
            holder.setText(R.id.tvTag, mContext.getString(R.string.version_name) + AppUtils.getVerName(mContext))
        }else{
            (holder.getView(R.id.tvTag) as TextView).visibility = View.GONE
        }

        // A click calls the listener only when one is set, and passes the bound item.
        holder.setOnItemClickListener(View.OnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onClick(data)
            }
        })
    }

    interface OnItemClickListener {
        fun onClick(item: ItemMine)
    }
}
