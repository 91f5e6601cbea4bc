/*
 * newInstance stores the current pay mode in the arguments, and initData builds one Item per
 * offered mode code for a PayModeAdapter. A tap writes the chosen Item into that same arguments
 * Bundle and dismisses, and onDismiss passes the Bundle on. A close without a choice therefore
 * hands back only PAY_MODE.
 */
package com.welbelix.mall.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.Item
import com.welbelix.mall.ui.adapter.PayModeAdapter
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.bottompopup_select_paymode.*

/**
 * Offers Alipay, WeChat and the member card, the current mode ticked. The chosen Item (icon = the
 * pay mode) is put into the arguments as JSON, which go to onPopupDismissListener on dismissal.
 */
class SelectPayModeBottomPopup : BaseBottomPopup() {

    companion object {
        const val PAY_MODE = "pay_mode"

        fun newInstance(payMode: Int): SelectPayModeBottomPopup {
            val args = Bundle()
            args.putInt(PAY_MODE, payMode)
            val fragment = SelectPayModeBottomPopup()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.bottompopup_select_paymode

    override fun initView() {
    }

    override fun initListener() {
        tvClose.setOnClickListener { dismiss() }
    }

    override fun initData() {
        val payMode = arguments!!.getInt(PAY_MODE)
        // Modes 2, 4 and 9 are listed in that order. An item is ticked only when its code equals
        // payMode, so any other payMode leaves all three unticked.
        val items = arrayListOf(2, 4, 9).mapTo(ArrayList()) { Item(it, MallBusManager.getPayModeText(it), it == payMode) }
        val adapter = PayModeAdapter(activity!!, items)
        adapter.onItemClickListener = object : PayModeAdapter.OnItemClickListener {
            override fun onClick(item: Item) {
                // Written before dismiss() so that onDismiss already finds it in arguments.
                arguments?.ext_putJsonExtra(item)
                dismiss()
            }
        }
        rvPayModes.layoutManager = LinearLayoutManager(activity)
        rvPayModes.adapter = adapter
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs on every dismissal, tvClose included. arguments holds the JSON extra only after a
        // tap on an item.
        onPopupDismissListener?.onPopupDismiss(arguments)
    }
}
