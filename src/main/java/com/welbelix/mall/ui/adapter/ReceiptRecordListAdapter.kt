/*
 * Shows each receipt record as a row with its formatted collected amount, creation time and
 * settlement amount, and passes the tapped record to onItemClickListener.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View

import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ReceiptRecord

import java.util.ArrayList

/**
 *
 * 收款记录列表
 */
class ReceiptRecordListAdapter constructor(mContext: Context,
                                           list: ArrayList<ReceiptRecord>,
                                           layoutId: Int = R.layout
                                                   .item_receipt_record)
    : CommonAdapter<ReceiptRecord>(mContext, list, layoutId
) {



    interface OnItemClickListener {
        fun onClick(
                item: ReceiptRecord
        )
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: ReceiptRecord, position: Int) {
        holder.apply {
            // amount goes through ext_formatAmountWithUnit after a fixed label, while
            // settlementAmount below is shown as given with no formatting.
            setText(R.id.tvPrice, "收款金额:" + data.amount.ext_formatAmountWithUnit())
            setText(R.id.tvTime, data.createTime)
            setText(R.id.tvIncome, data.settlementAmount)
            // Each bind replaces the listener, so a recycled row always reports its current
            // record; nothing happens if no listener is set.
            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onItemClickListener?.onClick(data)
                }
            })
        }
    }
}
