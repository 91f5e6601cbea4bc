/*
 * Lists keyword suggestions as plain text rows and hands the tapped string to onItemClickListener.
 * SearchActivity uses it to fill the search field and search.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R

/**
 * 搜索联想词
 */
class SearchAssociateAdapter(mContext: Context, list: ArrayList<String>, layoutId: Int = R.layout.item_search_associate) :
        CommonAdapter<String>(mContext, list, layoutId) {

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        holder.setText(R.id.tvKeyword, data)
        // Passes the suggestion string itself rather than its position, so the listener needs no
        // access to the list.
        holder.setOnItemClickListener(View.OnClickListener { onItemClickListener?.onClick(data) })
    }

    interface OnItemClickListener {
        fun onClick(item: String)
    }
}
