/*
 * Shows the PayResult handed over as a JSON extra (paid or failed, the amount and the order id),
 * with a done button that closes the screen.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.PayResult
import kotlinx.android.synthetic.main.activity_pay_result.*

/**
 * The outcome of a card collection (CardPayActivity, CardPay2Activity): 200 paid, 10051 failed,
 * with the amount and the order number.
 */
class PayResultActivity : BaseTitleBarSimpleActivity(), View.OnClickListener {

    companion object {
        fun launchWithPayResult(activity: Activity, payResult: PayResult) {
            activity.startActivity(Intent(activity, PayResultActivity::class.java).ext_putJsonExtra(payResult))
        }
    }

    override fun layoutContentId() = R.layout.activity_pay_result

    override fun initView() {
        super.initView()
        // The PayResult extra is required; launchWithPayResult writes it.
        val payResult = intent.ext_getFromJsonWithClassKey(PayResult::class.java)!!
        titleView.text = getString(R.string.cards_pay_result)
        // Any status other than ErrorStatus.SUCCESS is shown as a failure.
        tvPayStatus.text = getString(if (payResult.payStatus == ErrorStatus.SUCCESS) R.string.cards_pay_success else R.string.cards_pay_failed)
        // The amount and the order id are placed into their string resources as given.
        tvPayAmount.text = getString(R.string.cards_pay_amount, payResult.amount)
        tvOrderId.text = getString(R.string.cards_order_id, payResult.orderId)
    }

    override fun initListener() {
        btnDone.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // Only btnDone is registered with this listener, so any click here closes the screen.
        finish()
    }
}
