/*
 * Runs a deprecated scan-to-buy screen for a single shop, titled with the shop name from its
 * intent and with an order action on the right of the title bar. Scan and barcode input open
 * ScanBuyCartActivity with the intent's shop id, as type 1 or 2. The right view opens the
 * scan-order list for that same id. Launching through the companion function also records the id
 * in shopIdToOrder.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.mall.R
import kotlinx.android.synthetic.main.activity_scan_buy.*

@Deprecated("废弃")
class ScanBuyActivity : BaseTitleBarSimpleActivity(), View.OnClickListener {

    companion object {
        const val TAG = "SanBuy"
        const val SHOP_ID = "shop_id"
        const val SHOP_NAME = "shop_name"

        /**
         * Set only by launchWithShopId_ShopName. It keeps the id from the most recent launch
         * through that function, across all instances; the screen reads its own intent's id.
         */
        var shopIdToOrder: String? = null

        fun launchWithShopId_ShopName(context: Context, shopId: String, shopName: String) {
            shopIdToOrder = shopId
            context.startActivity(Intent(context, ScanBuyActivity::class.java)
                .putExtra(SHOP_ID, shopId)
                .putExtra(SHOP_NAME, shopName))
        }
    }

    override fun layoutContentId() = R.layout.activity_scan_buy

    override fun initView() {
        super.initView()
        // The title comes straight from the name extra, so a launch without it leaves the title
        // empty.
        getTitleView().text = intent.getStringExtra(SHOP_NAME)
        getRightView().visibility = View.VISIBLE
        // This right-side label is the order action that onClick routes to
        // ScanCodeOrderListActivity.
        getRightView().text = getString(R.string.order)
    }

    override fun initListener() {
        ivScan.setOnClickListener(this)
        tvInputBarCode.setOnClickListener(this)
        getRightView().setOnClickListener(this)
    }

    override fun initData() {

    }


    // Scan, manual input and the order list read the id from this intent.
    override fun onClick(v: View?) {
        // Views are matched by identity, so getRightView() must return the same view that
        // initListener registered.
        when (v) {
            ivScan -> {
                val shopId = intent.getStringExtra(SHOP_ID)
                // Type 1 is the scan path and type 2 below is manual entry, the same values
                // ScanBarPurchaseActivity passes.
                ScanBuyCartActivity.launchWithShopId_Type(this, shopId!!, 1)
            }
            tvInputBarCode -> {
                val shopId = intent.getStringExtra(SHOP_ID)
                ScanBuyCartActivity.launchWithShopId_Type(this, shopId!!, 2)
            }
            getRightView() -> {
                ScanCodeOrderListActivity.launchWithStr(this, intent.getStringExtra(SHOP_ID)!!)
            }
        }
    }
}
