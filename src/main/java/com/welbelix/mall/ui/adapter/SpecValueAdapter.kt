/*
 * Binds each SpecValue to a CheckBox row and keeps the list single-select. A click stores the
 * box's new state in the clicked item's judgeValue. If that state is checked, every entry in the
 * shared mData is rewritten so only entries with the clicked id stay checked. The whole list is
 * then redrawn, and the select listener is told which value was clicked.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.widget.CheckBox
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.SpecValue
import org.jetbrains.anko.textColor

/**
 * 规格
 */
class SpecValueAdapter(mContext: Context, specValues: ArrayList<SpecValue>, layoutId: Int = R.layout.item_spec_value) :
        CommonAdapter<SpecValue>(mContext, specValues, layoutId) {

    var onItemClickListener: OnItemClickListener? = null
    var onItemSelectListener: OnItemSelectListener? = null

    override fun bindData(holder: ViewHolder, data: SpecValue, position: Int) {
        val cbSpecValue = holder.getView<CheckBox>(com.welbelix.mall.R.id.cbSpecValue)
        cbSpecValue.text = data.specificationsValue
        // Locked values are disabled and greyed out; for unlocked ones the colour follows
        // data.judge(), not judgeValue.
        cbSpecValue.isEnabled = !data.isLock
        cbSpecValue.isChecked = data.judgeValue
        if (data.isLock) {
            cbSpecValue.textColor = mContext.resources.getColor(com.welbelix.mall.R.color.gray_cccccc)
        } else {
            cbSpecValue.textColor = mContext.resources.getColor(if (data.judge())
                com.welbelix.mall.R.color.mainColor else com.welbelix.mall.R.color.mainTextColor)
        }
        cbSpecValue.setOnClickListener {
            // CheckBox toggles itself before this listener runs, so isChecked already holds the
            // new state.
            data.judgeValue = cbSpecValue.isChecked
            if (data.judgeValue) {
                // 单选：只保留当前选中项
                for (value in mData) {
                    // Matching is by id: clicking id 5 leaves only entries with id 5 checked.
                    // Unchecking skips this loop, so no other entry changes.
                    value.judgeValue = value.id == data.id
                }
            }
            // A full redraw is needed because other rows' checked state and colours may have
            // changed.
            notifyDataSetChanged()
            onItemSelectListener?.onItemSelect(data)
        }
    }

    interface OnItemClickListener {
        /**
         * item点击事件
         */
        fun onClick(data: SpecValue)
    }

    interface OnItemSelectListener{
        /**
         * 选中
         */
        fun onItemSelect(specValue: SpecValue)
    }
}
