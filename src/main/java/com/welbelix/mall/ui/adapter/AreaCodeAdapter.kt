/*
 * Lists area codes, each with its region name and a check box that mirrors judgeValue, and reports
 * the tapped item to the listener set through setOnItemClickListener. ArrayList(items) gives the
 * base class a copy, so later changes to the caller's list are not seen here.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox

import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.Item

/**
 * 区号列表：content 为区号，content2 为地区名，judgeValue 为当前区号
 */
class AreaCodeAdapter(mContext: Context, items: MutableList<Item>, layoutId: Int = R.layout.item_areacode)
    : CommonAdapter<Item>(mContext, ArrayList(items), layoutId) {

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun bindData(holder: ViewHolder, data: Item, position: Int) {
        holder.setText(R.id.tv_name, data.content2)
        holder.setText(R.id.tvAreaCode, data.content)
        // The check box is only written here and has no change listener. Moving the mark to
        // another code means updating judgeValue on the items and rebinding.
        holder.getView<CheckBox>(R.id.cbSelect).isChecked = data.judgeValue
        // The whole row is the tap target; the adapter itself never changes which code is
        // selected.
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemClickListener {
        fun onClick(item: Item)
    }
}
