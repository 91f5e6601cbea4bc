/*
 * Shows each ToAccountRecord as a row labelled with its id and forwards row taps to an optional
 * listener.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ToAccountRecord

/**
 * 账户明细
 */
class ToAccountRecordListAdapter(mContext: Context, list: ArrayList<ToAccountRecord>, layoutId: Int = R.layout.item_toaccount_recordlist) :
        CommonAdapter<ToAccountRecord>(mContext, list, layoutId) {

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: ToAccountRecord, position: Int) {
        // The string template turns the id into a String, whatever the id's type.
        holder.setText(R.id.tvTest, "${data.id}")
        // The listener is read at tap time, so one set after binding still gets clicks; while it
        // is null a tap does nothing.
        holder.setOnItemClickListener {
            onItemClickListener?.onClick(data)
        }
    }

    interface OnItemClickListener {
        /**
         * item点击事件
         */
        fun onClick(item: ToAccountRecord)
    }
}
