/*
 * The confirm button trims the entry and posts it. onSearchResultEvent then either closes the
 * screen or selects the text, so the reply decides what happens next and the button itself never
 * closes the screen.
 */
package com.welbelix.mall.ui.activity

import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.InputResultEvent
import com.welbelix.mall.listener.SearchResultEvent
import kotlinx.android.synthetic.main.activity_input_barcode.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A typed barcode goes out as an InputResultEvent; a known product closes this screen, an unknown
 * one leaves the code selected for retyping.
 */
class InputBarcodeActivity : BaseTitleBarSimpleActivity() {

    override fun layoutContentId() = R.layout.activity_input_barcode

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.scan_input_barcode)
    }

    override fun initListener() {
        btnConfirm.setOnClickListener {
            val barcode = etBarcode.text.toString().trim()
            // Input made only of whitespace trims to empty; it shows the hint toast and nothing is
            // posted.
            if (barcode.isEmpty()) {
                toast(getString(R.string.scan_input_barcode_hint))
            } else {
                EventBus.getDefault().post(InputResultEvent().apply { result = barcode })
            }
        }
    }

    override fun initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchResultEvent(event: SearchResultEvent) {
        if (event.isEmpty) {
            // Selecting all the text lets the next keystrokes replace the unknown code at once.
            etBarcode.selectAll()
        } else {
            finish()
        }
    }
}
