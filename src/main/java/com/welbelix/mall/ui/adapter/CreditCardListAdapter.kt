/*
 * Lists credit cards with a masked number and the card name. A row tap goes to
 * onItemClickListener. The modify and unbind buttons both go to onItemEditClickListener, whose
 * flag is false for modify and true for unbind. The unbind button is shown only when the list
 * holds more than one card.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View

import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.CreditCard

/**
 * @describe  信用卡列表Adapter
 */
class CreditCardListAdapter(mContext: Context, list: ArrayList<CreditCard>, layoutId: Int = R.layout.item_creditcard_list)
    : CommonAdapter<CreditCard>(mContext, list, layoutId) {

    var onItemClickListener: OnItemClickListener? = null
    var onItemEditClickListener: OnItemEditClickListener? = null

    override fun bindData(holder: ViewHolder, data: CreditCard, position: Int) {
        val creditCard = data.creditCard
        // Keeps the first four and last four characters, so "1234567812345678" becomes "1234 ****
        // **** 5678". A number shorter than four characters makes substring throw.
        holder.setText(R.id.tvCardNo, "${creditCard.substring(0, 4)} **** **** ${creditCard.substring(creditCard.length - 4, creditCard.length)}")
        holder.setText(R.id.tvCardName, data.creditName)
        holder.setOnClickListener(R.id.tvModify, object : View.OnClickListener {
            override fun onClick(view: View?) {
                onItemEditClickListener?.onEditClick(data, false)
            }

        })
        holder.setOnClickListener(R.id.tvUnBind, object : View.OnClickListener {
            override fun onClick(view: View?) {
                onItemEditClickListener?.onEditClick(data, true)

            }

        })

        // With one card the button is GONE, and with two or more it is VISIBLE. The value is
        // computed at bind time from the current list size.
        holder.setViewVisibility(R.id.tvUnBind, if (mData.size> 1) {
            View.VISIBLE
        }else {
            View.GONE
        })
        holder.setOnItemClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onItemClickListener?.onClick(data)
            }

        })
    }

    interface OnItemClickListener {

        fun onClick(item: CreditCard)
    }

    interface OnItemEditClickListener {
        fun onEditClick(item: CreditCard, isUnBind: Boolean)

    }
}
