/*
 * Shows a scan-order payment result that arrives as a JSON extra, and reports back through the
 * activity result. The caller starts it with launchWithPayResult and a request code. initView
 * reads the same object back and fills in the status, amount, goods count and shop name. On
 * success it sets RESULT_OK at once, so leaving with the back key also reports OK. Otherwise the
 * result stays unset unless repay is pressed, and both buttons finish the screen.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.ScanBuyPayResult
import kotlinx.android.synthetic.main.activity_scan_buy_pay_result.*

/**
 * The outcome of a scan order's payment. A paid order returns RESULT_OK ("done"); an unpaid one
 * returns RESULT_OK only through "pay again", so that the order screen pays the same order again.
 */
class ScanBuyPayResultActivity : BaseTitleBarSimpleActivity(), View.OnClickListener {

    companion object {
        /**
         * Serialises payResult into the intent so that initView can rebuild it. The requestCode
         * comes back to the caller together with the result in its onActivityResult.
         */
        fun launchWithPayResult(activity: Activity, payResult: ScanBuyPayResult, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ScanBuyPayResultActivity::class.java).ext_putJsonExtra(payResult), requestCode)
        }
    }

    override fun layoutContentId() = R.layout.activity_scan_buy_pay_result

    override fun initView() {
        super.initView()
        // The !! fails immediately when the extra is missing; launchWithPayResult always supplies
        // it.
        val payResult = intent.ext_getFromJsonWithClassKey(ScanBuyPayResult::class.java)!!
        val isPaid = payResult.payStatus == ErrorStatus.SUCCESS
        titleView.text = getString(R.string.scan_pay_result)
        // Status 10028 gets its own text but is still not SUCCESS. isPaid is therefore false and
        // the repay button stays visible.
        tvPayStatus.text = getString(when (payResult.payStatus) {
            ErrorStatus.SUCCESS -> R.string.scan_pay_success
            10028 -> R.string.scan_pay_unknown
            else -> R.string.scan_pay_failed
        })
        tvPayAmount.text = payResult.realPayAmount.ext_formatAmountWithUnit()
        tvGoodsCount.text = getString(R.string.scan_code_shop_count_start) + "${payResult.goodsSize}" + getString(R.string.piece_num)
        tvShopName.text = payResult.shopName
        btnRepay.visibility = if (isPaid) View.GONE else View.VISIBLE
        if (isPaid) setResult(RESULT_OK)
    }

    override fun initListener() {
        btnRepay.setOnClickListener(this)
        btnDone.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // Done finishes with whatever result initView set: RESULT_OK after a success, otherwise
        // the default RESULT_CANCELED.
        if (v == btnRepay) setResult(RESULT_OK)
        finish()
    }
}
