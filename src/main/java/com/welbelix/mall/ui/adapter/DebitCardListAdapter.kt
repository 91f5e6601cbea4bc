/*
 * Lists debit cards, using item_debitcardlist by default, with a masked number and the card name.
 * A row tap goes to onItemClickListener and the modify button goes to onItemEditClickListener.
 * Unlike the credit card list, this list has no unbind action, so the edit callback takes no flag.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View

import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.DebitCard

/**
 * @describe  储蓄卡列表Adapter
 */
class DebitCardListAdapter(mContext: Context, list: ArrayList<DebitCard>, layoutId: Int = R.layout.item_debitcardlist)
    : CommonAdapter<DebitCard>(mContext, list, layoutId) {


    var onItemClickListener: OnItemClickListener? = null
    var onItemEditClickListener: OnItemEditClickListener? = null
    override fun bindData(holder: ViewHolder, data: DebitCard, position: Int) {
        val bankCard = data.bankCard
        // Shows the first and last four characters with fixed asterisks between them. A value
        // shorter than four characters makes substring throw.
        holder.setText(R.id.tvCardNo, "${bankCard.substring(0, 4)} **** **** ${bankCard.substring(bankCard.length-4, bankCard.length)}")
        holder.setText(R.id.tvCardName, data.bankCardName)
        holder.setOnClickListener(R.id.tvModify, object : View.OnClickListener {
            override fun onClick(view: View?) {
                onItemEditClickListener?.onEditClick(data)
            }

        })
        holder.setOnItemClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onItemClickListener?.onClick(data)
            }

        })
    }

    interface OnItemClickListener {
        fun onClick(item: DebitCard)
    }

    interface OnItemEditClickListener {
        fun onEditClick(item: DebitCard)
    }
}
