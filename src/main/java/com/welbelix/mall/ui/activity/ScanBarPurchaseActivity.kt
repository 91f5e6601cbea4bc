/*
 * Runs the scan-to-buy entry screen for one shop. The screen gets the shop id and name from its
 * launching intent, a shop-pick result or a sticky nearby-shop event. It writes them back into its
 * own intent and asks the presenter for that shop's info. Those intent extras are the shared
 * current-shop state that onClick reads on every tap. Scan and manual input start dimmed and
 * disabled and are enabled only when onGetShopInfoSuccess reports isClosed == 0. Taps on anything
 * but the shop label are refused with a toast while no shop id is set.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.GetNearlyShopSuccessEvent
import com.welbelix.mall.mvp.contract.ScanBarPurchaseContract
import com.welbelix.mall.mvp.model.bean.NearlyShop
import com.welbelix.mall.mvp.model.bean.ShopInfo
import com.welbelix.mall.mvp.presenter.ScanBarPurchasePresenter
import kotlinx.android.synthetic.main.activity_scan_bar_purchase.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanBarPurchaseActivity : BaseTitleBarCustomActivity<ScanBarPurchaseContract.View, ScanBarPurchasePresenter>(),
    ScanBarPurchaseContract.View,
    View.OnClickListener {

    companion object {
        const val TAG = "SanBuy"
        const val SHOP_ID = "shop_id"
        const val SHOP_NAME = "shop_name"
        /**
         * Request code that onActivityResult matches to handle a shop-pick result carrying a
         * NearlyShop.
         */
        const val FOR_SHOP = 10

        fun launchWithShopId_ShopName(context: Context, shopId: String, shopName: String) {
            context.startActivity(Intent(context, ScanBarPurchaseActivity::class.java)
                .putExtra(SHOP_ID, shopId)
                .putExtra(SHOP_NAME, shopName))
        }

        fun launch(context: Context) {
            context.startActivity(Intent(context, ScanBarPurchaseActivity::class.java))
        }
    }

    override fun getPresenter() = ScanBarPurchasePresenter()

    override fun layoutContentId() = R.layout.activity_scan_bar_purchase

    override fun initView() {
        super.initView()
        // A null or empty name leaves the label's layout text in place.
        val shopName = intent.getStringExtra(SHOP_NAME)
        if (!shopName.isNullOrEmpty()) {
            tvCurrentShop.text = shopName
        }
        getTitleView().text = "优选扫码购"
        getTitleBar().findViewById<View>(R.id.vLine).visibility = View.GONE

        // 先禁用按钮
        ivScanBar.isEnabled = false
        // These stay disabled until a shop-info response reports the shop open, so a screen with
        // no shop id never enables them.
        ivScanBar.alpha = 0.5f
        manualInput.isEnabled = false
        ivInput.alpha = 0.5f
    }

    override fun initListener() {
        ivScanBar.setOnClickListener(this)
        manualInput.setOnClickListener(this)
        scanOrder.setOnClickListener(this)
        tvCurrentShop.setOnClickListener(this)
    }

    override fun initData() {
        // With no id extra no request is sent, so a shop must arrive through onActivityResult or
        // onGetNearlyShopSuccess.
        intent.getStringExtra(SHOP_ID).let {
            if (!it.isNullOrEmpty()) {
                mPresenter.getShopInfo(it)
            }
        }
    }

    override fun onClick(v: View?) {
        // Read on every tap because onActivityResult and onGetNearlyShopSuccess overwrite this
        // extra, so taps act on the latest shop.
        val shopId = intent.getStringExtra(SHOP_ID)
        // The shop label is exempt so it can be tapped with no shop chosen. Every other view
        // returns here on a null or empty id, which is why the !! in the branches below holds.
        if (shopId.isNullOrEmpty() && v != tvCurrentShop) {
            toast("请选择门店")
            return
        }
        when (v) {
            ivScanBar -> {//扫码购物
                // Type 1 opens the cart in scan mode and type 2, below, in manual-entry mode.
                ScanBuyCartActivity.launchWithShopId_Type(this, shopId!!, 1)
            }
            manualInput -> {//手动输入购买
                ScanBuyCartActivity.launchWithShopId_Type(this, shopId!!, 2)
            }
            scanOrder -> {//扫码订单
                ScanCodeOrderListActivity.launchWithStr(this, shopId!!)
            }
            tvCurrentShop -> {//切换门店
                TextUtils.isEmpty(intent.getStringExtra(SHOP_ID))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                FOR_SHOP -> {
                    val item = data!!.ext_getFromJsonWithClassKey(NearlyShop::class.java)!!
                    // The picked shop replaces the current one in the extras, the label and the
                    // shop-info request, as in onGetNearlyShopSuccess.
                    intent.putExtra(SHOP_ID, item.shopId)
                    intent.putExtra(SHOP_NAME, item.shopName)
                    tvCurrentShop.text = item.shopName
                    mPresenter.getShopInfo(item.shopId)
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, the last posted nearby-shop event is delivered even if
     * it was posted before this screen subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onGetNearlyShopSuccess(event: GetNearlyShopSuccessEvent) {
        event.nealyShop?.let {
            intent.putExtra(SHOP_ID, it.shopId)
            intent.putExtra(SHOP_NAME, it.shopName)
            tvCurrentShop.text = it.shopName
            mPresenter.getShopInfo(it.shopId)
        } ?: kotlin.run {
            tvCurrentShop.text = "请选择门店"
            intent.putExtra(SHOP_ID, "")
            intent.putExtra(SHOP_NAME, "")
        }
    }

    override fun onScanBarPurchaseSuccess() {

    }

    override fun onGetShopInfoSuccess(shopInfo: ShopInfo) {
        // Only 0 counts as open. Any other value, such as 1, takes the closed branch and shows
        // tvShopStatus.
        if (shopInfo.isClosed == 0) {//营业
            //可用状态
            ivScanBar.isEnabled = true
            ivScanBar.alpha = 1.0f
            manualInput.isEnabled = true
            ivInput.alpha = 1.0f
            tvShopStatus.visibility = View.GONE
        } else {//打烊
            //禁用状态
            ivScanBar.isEnabled = false
            ivScanBar.alpha = 0.5f
            manualInput.isEnabled = false
            ivInput.alpha = 0.5f
            tvShopStatus.visibility = View.VISIBLE
        }
    }
}
