/*
 * Binds each address into a row that shows the receiver and phone, the joined address parts and a
 * default badge. Row taps, edit taps and delete taps all go to one listener set by the host
 * screen. While no listener is set, taps do nothing.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.Address

/**
 * 收货地址列表Adapter: a tap picks the address, its row offers edit and delete.
 */
class AddressListAdapter(mContext: Context, list: ArrayList<Address>, layoutId: Int = R.layout.item_address)
    : CommonAdapter<Address>(mContext, list, layoutId) {

    /**
     * Null by default; the ?. calls below make every tap a no-op until a host assigns it.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun bindData(holder: ViewHolder, data: Address, position: Int) {
        holder.setText(R.id.tvName, "${data.receive} ${data.mobile}")
        // The parts are joined without separators, in the order province, city, area, location,
        // address.
        holder.setText(R.id.tvAddress, "${data.province}${data.city}${data.area}${data.location}${data.address}")
        // Only isDefult == 1 shows the default badge. Any other value hides it, which also clears
        // the badge on a recycled row.
        holder.setViewVisibility(R.id.tvDefault, if (data.isDefult == 1) View.VISIBLE else View.GONE)
        holder.setOnClickListener(R.id.tvEdit, View.OnClickListener { onItemClickListener?.onEditClick(data) })
        holder.setOnClickListener(R.id.tvDelete, View.OnClickListener { onItemClickListener?.onDeleteClick(data) })
        holder.setOnItemClickListener(View.OnClickListener { onItemClickListener?.onClick(data) })
    }

    interface OnItemClickListener {
        fun onClick(item: Address)
        fun onEditClick(item: Address)
        fun onDeleteClick(item: Address)
    }
}
