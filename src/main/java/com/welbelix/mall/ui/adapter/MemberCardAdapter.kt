package com.welbelix.mall.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welbelix.mall.mvp.model.bean.MemberCard

/**
 * The deprecated MemberCenterActivity's card list: MemberCardAdapter1's cards behind the older calls.
 */
class MemberCardAdapter(context: Context, recyclerView: RecyclerView) : MemberCardAdapter1(context, ArrayList()) {

    fun notifyDataSetChanged(list: ArrayList<MemberCard>) = setData(list)

    fun setOnItemClickListener(listener: onItemClickListener) {
        this.onItemClickListener = object : MemberCardAdapter1.OnItemClickListener {
            override fun onClick(item: MemberCard) = listener.onItemClick(null, mData.indexOf(item), item)
        }
    }

    interface onItemClickListener {
        fun onItemClick(view: View?, postion: Int, item: Any?)
    }
}
