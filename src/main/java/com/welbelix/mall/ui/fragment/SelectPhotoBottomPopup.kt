/*
 * Bottom popup offering photo modes through SelectPhotoAdapter. A tap stores the row's icon number
 * as a string under MODE in the fragment's own arguments. Every close then hands that whole Bundle
 * to onPopupDismissListener. Callers read MODE from it, and a missing key means no mode was
 * picked.
 */
package com.welbelix.mall.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.SelectPhotoBean
import com.welbelix.mall.ui.adapter.SelectPhotoAdapter
import kotlinx.android.synthetic.main.bottompopup_selsect_photo.*

class SelectPhotoBottomPopup : BaseBottomPopup() {
    override fun initData() {
        rvPhotoModes.layoutManager = LinearLayoutManager(activity)
        rvPhotoModes.adapter = SelectPhotoAdapter(activity!!, mutableListOf())
        (rvPhotoModes.adapter as SelectPhotoAdapter).setOnItemClickListener(object : SelectPhotoAdapter.OnItemClickListener {
            override fun onClick(item: SelectPhotoBean) {
                // an item with icon 2 closes the popup without choosing a mode
                if (item.icon != 2) {
                    // Writing into arguments relies on newInstance having set a Bundle. For
                    // example, icon 1 is stored as "1".
                    arguments?.putString(MODE, "" + item.icon)
                }
                dismiss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // This runs on every close, including a close from the icon-2 row. In that case MODE is
        // absent unless an earlier tap set it.
        onPopupDismissListener?.onPopupDismiss(arguments)
    }


    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.bottompopup_selsect_photo
    }

    override fun initListener() {
    }

    companion object {
        const val MODE = "MODE"
        fun newInstance(): SelectPhotoBottomPopup {
            val args = Bundle()
            val fragment = SelectPhotoBottomPopup()
            fragment.arguments = args
            return fragment
        }
    }

}
