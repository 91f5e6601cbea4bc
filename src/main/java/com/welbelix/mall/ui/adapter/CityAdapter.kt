/*
 * Shows a city picker list whose rows are grouped under headers built from each item's firstChar.
 * Row 0 holds a nested four-column grid of hot cities, and every other row shows a city name. Taps
 * on a hot-city cell and taps on a whole row both go to the same optional onItemClickListener,
 * together with the row position.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welbelix.baselib.view.recyclerview.MultipleType
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.City
import com.welbelix.mall.mvp.model.cn.CNPinyin
import com.welbelix.mall.ui.adapter.stickyheader.StickyHeaderAdapter

/**
 * @describe  城市选择Adapter
 */
class CityAdapter(mContext: Context, cnpCityList: ArrayList<CNPinyin<City>>, layoutId: MultipleType<CNPinyin<City>>)
    : CommonAdapter<CNPinyin<City>>(mContext, cnpCityList, layoutId), StickyHeaderAdapter<CityAdapter.HeaderHolder> {

    var onItemClickListener: OnItemClickListener? = null


    /**
     * Rows with the same firstChar get the same id, so they share one header.
     */
    override fun getHeaderId(childAdapterPosition: Int): Long {
        return mData[childAdapterPosition].firstChar.toLong()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_city_header, parent, false)
        return HeaderHolder(itemView)
    }

    /**
     * If the holder or its tvTag is null, this throws NullPointerException instead of leaving the
     * header blank.
     */
    override fun onBindHeaderViewHolder(holder: HeaderHolder?, childAdapterPosition: Int) {
        holder?.tvTag?.let {
            it.text = mData[childAdapterPosition].firstChar.toString()
        } ?: throw NullPointerException()
    }

    /**
     * Each time row 0 is bound, it gets a new GridLayoutManager and a new HotCityAdapter, so the
     * nested grid is rebuilt on every rebind.
     */
    override fun bindData(holder: ViewHolder, data: CNPinyin<City>, position: Int) {
        if (position == 0) {
            val view = holder.getView<RecyclerView>(R.id.rvHotCities)
            view.layoutManager = GridLayoutManager(mContext, 4)
            val list = ArrayList<City>()

            // The hot-city list is fixed here and does not depend on mData; only the last two
            // constructor arguments are filled in.
            list.add(City("", "", "440300", "深圳市"))
            list.add(City("", "", "320100", "南京市"))

            view.adapter = HotCityAdapter(mContext, list)
            (view.adapter as HotCityAdapter).onItemClickListener = object : HotCityAdapter.OnItemClickListener {
                override fun onClick(data: City) {
                    // A hot-city tap reports the chosen City with the outer position, which is
                    // always 0 in this branch.
                    onItemClickListener?.onItemClick(data, position)
                }
            }
        } else {
            // Only rows after 0 show their own city_name, so the first list entry's name is never
            // displayed as text.
            holder.setText(R.id.tvCity, data.data.city_name)
        }
        // This whole-row click passes data.data on as City and throws ClassCastException if it holds
        // any other type.
        holder.setOnItemClickListener(object : View.OnClickListener{
            // This listener is also set on row 0, so a tap on that row outside the grid cells
            // reports the first item's data with position 0.
            override fun onClick(view: View?) {
                onItemClickListener?.let {
                    it.onItemClick(data.data, position)
                }
            }

        })
    }

    /**
     * tvTag is looked up once when the holder is created and reused on every header bind.
     */
    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTag: TextView = itemView.findViewById(R.id.tvTag)
    }

    /**
     * @describe  城市Item点击接口
     */
    interface OnItemClickListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        fun onItemClick(city: City, position: Int)
    }

}
