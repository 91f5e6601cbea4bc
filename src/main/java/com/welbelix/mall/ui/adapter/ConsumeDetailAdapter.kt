/*
 * Binds each consumption record to a row, using item_consume by default. A row shows the order
 * number after a fixed label, the creation time unchanged, and the actual amount formatted with
 * its unit by ext_formatAmountWithUnit.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context

import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ConsumeDetail

/**
 * @describe  消费记录Adapter
 */
class ConsumeDetailAdapter(mContext: Context, list: ArrayList<ConsumeDetail>, layoutId: Int = R.layout.item_consume)
    : CommonAdapter<ConsumeDetail>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: ConsumeDetail, position: Int) {
        holder.setText(R.id.tvNumber, "订单号: ${data.orderSn}")
        holder.setText(R.id.tvTime, data.createTime)
        holder.setText(R.id.tvAmount, data.orderActualAmount.ext_formatAmountWithUnit())

    }
}
