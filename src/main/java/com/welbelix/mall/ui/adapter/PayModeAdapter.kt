/*
 * Lists payment methods, each with a checkbox that mirrors the item's judgeValue. The row whose
 * icon is 9 is dimmed to half alpha and disabled unless memberCardStatus is 1, and every other row
 * is shown enabled. A tap marks the tapped item selected and reports it to onItemClickListener.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox

import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.Item

import java.util.ArrayList

/**
 *
 * 支付方式列表
 */
class PayModeAdapter constructor(mContext: Context,
                                 itemList: ArrayList<Item>,
                                 layoutId: Int = R.layout
                                         .item_paymode)
    : CommonAdapter<Item>(mContext,
        itemList, layoutId
) {



    interface OnItemClickListener {
        fun onClick(
                item: Item
        )
    }

    /**
     * Read during each bind, so after changing it the owner must refresh the list before the
     * icon-9 row updates.
     */
    var memberCardStatus = 1 //会员卡状态，1为可用
    var onItemClickListener: OnItemClickListener? = null
    override fun bindData(holder: ViewHolder, data: Item, position: Int) {
        holder.apply {
            setText(R.id.tv_name, data.content)
            val cb = holder.getView<CheckBox>(R.id.cbSelect)
            cb.isChecked = data.judgeValue

            //会员卡是否可用
            if (data.icon == 9){
                if (memberCardStatus == 1){
                    holder.itemView.apply {
                        this.alpha = 1.0f
                        this.isEnabled = true
                    }
                }else{
                    holder.itemView.apply {
                        this.alpha = 0.5f
                        this.isEnabled = false
                    }
                }
            }else{
                // Non-card rows are reset to full alpha and enabled, because a recycled holder may
                // have been dimmed while bound to the icon-9 row.
                holder.itemView.apply {
                    this.alpha = 1.0f
                    this.isEnabled = true
                }
            }

            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Only the tapped item is set true here; clearing the other items and
                    // refreshing their checkboxes is left to the listener's owner.
                    data.judgeValue = true
                    onItemClickListener?.onClick(data)
                }
            })
        }

    }
}
