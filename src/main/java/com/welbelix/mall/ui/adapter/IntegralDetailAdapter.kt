/*
 * Binds each points-history record to an item_integral row, showing a title built from two
 * MallBusManager text lookups, the creation time, and a signed amount whose colour depends on its
 * sign.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context

import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.IntegralDetail
import com.welbelix.mall.utils.MallBusManager

import java.util.ArrayList

class IntegralDetailAdapter(mContext: Context, list: ArrayList<IntegralDetail>, layoutId: Int = R.layout.item_integral) : CommonAdapter<IntegralDetail>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: IntegralDetail, position: Int) {
        holder.setText(R.id.tvTitle, MallBusManager.getOrderTypeText(data.resource) + "-" + MallBusManager.getIntegralFromText(data.type))
        holder.setText(R.id.tvTime, data.createTime)
        // Only positive values get a plus sign, so 5 shows as "+5", while 0 and -3 print unchanged
        // as "0" and "-3"; the colour below uses the same test, so zero shares the non-positive
        // colour.
        holder.setText(R.id.tvAmount, if (data.point > 0) "+" + data.point.toString() else data.point.toString())
        holder.setTextColor(R.id.tvAmount, if (data.point > 0) R.color.mainColor else R.color.secondaryTextColor)
    }
}
