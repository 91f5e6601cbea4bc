/*
 * Bottom popup that lists two area codes, marks the one passed to newInstance as selected, and
 * reports the tapped code to onAreaCodeSelectedListner before closing. newInstance stores the
 * current code in the arguments. initData reads it back, builds the rows and wires the adapter
 * click. The caller must set the listener before the user taps, or the tap only closes the popup.
 */
package com.welbelix.mall.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.Item
import com.welbelix.mall.ui.adapter.AreaCodeAdapter
import kotlinx.android.synthetic.main.bottompopup_select_areacode.*

class SelectAreaCodeBottomPopup : BaseBottomPopup(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v) {
            ivClose ->
                dismiss()
        }
    }

    override fun initView() {
    }

    var onAreaCodeSelectedListner: OnAreaCodeSelectedListner? = null;

    override fun initListener() {
        ivClose.setOnClickListener(this)
    }

    override fun initData() {
        // The "+86" default applies when the key is missing. If arguments is null, areaMode is
        // null and no row is marked.
        val areaMode = arguments?.getString(AREA_MODE, "+86")
        val items: MutableList<Item> = mutableListOf()
        val areacodes = arrayListOf<String>("+86", "+852")
        val areaCodeNames = arrayListOf<String>("中国大陆", "中国香港")
        for (i in 0 until areacodes.size) {
            // The code and name lists are paired by index, so they must stay the same length. For
            // example, i = 1 pairs "+852" with its name and marks that row when it equals
            // areaMode.
            items.add(Item(i, areacodes[i], areacodes[i] == areaMode).valueContent2(areaCodeNames[i]))
        }
        rvAreaCodes.layoutManager = LinearLayoutManager(activity)
        rvAreaCodes.adapter = AreaCodeAdapter(activity!!, items)
        (rvAreaCodes.adapter as AreaCodeAdapter).setOnItemClickListener(object : AreaCodeAdapter.OnItemClickListener {
            override fun onClick(item: Item) {
                // If the listener is null, nothing is reported and the tap only closes the popup.
                onAreaCodeSelectedListner?.onAreaCodeSelected(item.content)
                dismiss()
            }
        })

    }

    interface OnAreaCodeSelectedListner {
        fun onAreaCodeSelected(areaCode: String)
    }

    companion object {
        const val AREA_MODE = "area_mode"
        fun newInstance(area_mode: String): SelectAreaCodeBottomPopup {
            val args = Bundle()
            args.putString(AREA_MODE, area_mode)
            val fragment = SelectAreaCodeBottomPopup()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottompopup_select_areacode
    }


}
