/*
 * Binds one scan order per row (shop, status text, order number, time, pay mode, goods count and
 * actual amount) and passes row taps to onItemClickListener. Status and pay type arrive as strings
 * and are parsed to Int before they are mapped to text.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListOneBean
import com.welbelix.mall.utils.MallBusManager
import java.util.ArrayList

/**
 * 扫码订单列表
 */
class ScanCodeOrderListAdapter(mContext: Context, list: ArrayList<ScanCodeOrderListOneBean>, layoutId: Int = R.layout.item_scan_code_order) :
    CommonAdapter<ScanCodeOrderListOneBean>(mContext, list, layoutId) {

    interface OnItemClickListener {
        fun onClick(item: ScanCodeOrderListOneBean)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: ScanCodeOrderListOneBean, position: Int) {
        holder.setText(R.id.tvShopName, data.shopName)
        holder.setText(R.id.tvOrderStatus, orderStatusText(data.orderStatus))
        holder.setText(R.id.tvOrderNum, data.orderSn)
        holder.setText(R.id.tvCreateTime, data.createTime)
        // payType is parsed with toInt, so a non-numeric value throws NumberFormatException while
        // the row binds.
        holder.setText(R.id.tvPayMode, MallBusManager.getPayModeText(data.payType.toInt()))
        // Reads as the start string, then productCount, then the piece unit, joined without
        // spaces.
        holder.setText(R.id.tvTotalNum, "${mContext.getString(R.string.scan_code_shop_count_start)}${data.productCount}${mContext.getString(R.string.piece_num)}")
        holder.setText(R.id.tvAmount, data.orderActualAmount.ext_formatAmountWithUnit())
        holder.setOnItemClickListener { onItemClickListener?.onClick(data) }
    }

    /**
     * Maps the status code to a title string: 1 gives order_list_title_2; 2 and 7 give
     * order_list_title_5; 3, 4 and 5 give order_list_title_3; anything else, for example 6, gives
     * order_transaction_complete. status must parse as an integer.
     */
    private fun orderStatusText(status: String) = mContext.getString(
        when (status.toInt()) {
            1 -> R.string.order_list_title_2
            2, 7 -> R.string.order_list_title_5
            3, 4, 5 -> R.string.order_list_title_3
            else -> R.string.order_transaction_complete
        }
    )
}
