/*
 * Binds one balance-detail row: order number, creation time, total amount, and a detail line that
 * puts the recharge and given amounts into the member_recharge_detail string.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context

import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.RechargeDetail

/**
 * 余额明细Adapter
 */
class RechargeDetailAdapter(mContext: Context, list: ArrayList<RechargeDetail>, layoutId: Int = R.layout.item_recharge)
    : CommonAdapter<RechargeDetail>(mContext, list, layoutId) {

    override fun bindData(holder: ViewHolder, data: RechargeDetail, position: Int) {
        holder.setText(R.id.tvNumber, "订单号: ${data.orderSn}")
        holder.setText(R.id.tvTime, data.createTime)
        holder.setText(R.id.tvAmount, data.totalAmount.ext_formatAmountWithUnit())
        // member_recharge_detail takes two format arguments, the recharge amount first and the
        // given amount second, both already unit-formatted. Changing the string's placeholders
        // means changing this order.
        holder.setText(R.id.tvDetail, mContext.getString(R.string.member_recharge_detail,
                data.rechargeAmount.ext_formatAmountWithUnit(), data.givenAmount.ext_formatAmountWithUnit()))
    }
}
