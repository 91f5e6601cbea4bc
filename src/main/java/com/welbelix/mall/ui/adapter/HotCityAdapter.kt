/*
 * Shows each City as a CheckBox row labelled with city_name, using item_hot_city unless another
 * layout is passed. A tapped row's City is reported through onItemClickListener.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.City

class HotCityAdapter(mContext: Context, citys: ArrayList<City>, layoutId: Int = R.layout.item_hot_city) : CommonAdapter<City>(mContext, citys, layoutId) {
    var onItemClickListener: OnItemClickListener? = null
    var onItemSelectListener: OnItemSelectListener? = null

    override fun bindData(holder: ViewHolder, data: City, position: Int) {

        val cbHotCity = holder.getView<CheckBox>(R.id.cbHotCity)
        cbHotCity.text = data.city_name
        // The listener is set on the whole row through the holder; when onItemClickListener is
        // null a tap does nothing.
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemClickListener {
        fun onClick(data: City)
    }

    interface OnItemSelectListener {
        fun onItemSelect(city: City)
    }
}
