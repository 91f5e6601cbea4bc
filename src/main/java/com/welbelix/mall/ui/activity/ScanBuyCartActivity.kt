/*
 * Keeps a scan cart for the shop whose id arrives in the intent. It opens ScanActivity or
 * InputBarcodeActivity and receives their barcodes as events. The presenter looks each code up,
 * and every look-up is answered with a SearchResultEvent so the input screen knows whether to
 * close. Found goods are merged into cartGoodsList, and showTotal redraws the count, the amount
 * and the rows. Settling needs both goods in the cart and the shop info fetched in initData; a
 * paid order clears the list.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.InputResultEvent
import com.welbelix.mall.listener.ScanResultEvent
import com.welbelix.mall.listener.SearchResultEvent
import com.welbelix.mall.mvp.contract.ScanBuyCartContract
import com.welbelix.mall.mvp.model.bean.ScanBuyCartGoods
import com.welbelix.mall.mvp.model.bean.ShopInfo
import com.welbelix.mall.mvp.presenter.ScanBuyCartPresenter
import com.welbelix.mall.ui.adapter.ScanBuyOrderInfoChildAdapter
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.activity_scan_buy_cart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The scan cart of one shop. Barcodes come from ScanActivity (type 1) or InputBarcodeActivity
 * (type 2), which this screen opens; each one is looked up and answered with a SearchResultEvent.
 */
class ScanBuyCartActivity : BaseTitleBarCustomActivity<ScanBuyCartContract.View, ScanBuyCartPresenter>(),
    ScanBuyCartContract.View, View.OnClickListener {

    companion object {
        const val SHOP_ID = "shop_id"
        const val TYPE = "type"
        const val FOR_ORDER = 20
        const val GOODS_BY_BARCODE = "/platform/open/restProduct/findGoodsByBarCode"

        /**
         * TYPE 1 means camera scanning and any other value means typed input. The screen reads the
         * key with 1 as the default.
         */
        fun launchWithShopId_Type(context: Context, shopId: String, type: Int) {
            context.startActivity(Intent(context, ScanBuyCartActivity::class.java)
                .putExtra(SHOP_ID, shopId)
                .putExtra(TYPE, type))
        }
    }

    private val cartGoodsList = ArrayList<ScanBuyCartGoods>()
    private var shopInfo: ShopInfo? = null

    override fun getPresenter() = ScanBuyCartPresenter()

    override fun layoutContentId() = R.layout.activity_scan_buy_cart

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.scan_buy_cart)
        // A missing TYPE counts as 1, the scanner.
        tvAddGoods.text = getString(if (intent.getIntExtra(TYPE, 1) == 1) R.string.scan_continue else R.string.scan_input_barcode)
        rvCartGoods.layoutManager = LinearLayoutManager(this)
        rvCartGoods.adapter = ScanBuyOrderInfoChildAdapter(this, cartGoodsList)
        showTotal()
    }

    override fun initListener() {
        tvAddGoods.setOnClickListener(this)
        btnSettle.setOnClickListener(this)
    }

    override fun initData() {
        mPresenter.getShopInfo(intent.getStringExtra(SHOP_ID)!!)
        // The input screen opens straight away, while the shop info request may still be running.
        addGoods()
    }

    private fun addGoods() {
        if (intent.getIntExtra(TYPE, 1) == 1) {
            startActivity(Intent(this, ScanActivity::class.java))
        } else {
            startActivity(Intent(this, InputBarcodeActivity::class.java))
        }
    }

    private fun showTotal() {
        var totalCount = 0
        var totalAmount = 0.0
        cartGoodsList.forEach {
            // A product with an activity is charged its discount price, otherwise its retail
            // price. For example, 3 units at retail 2.50 plus 1 unit discounted to 4.00 give 4
            // pieces and 11.50.
            val price = MallBusManager.getProductActivity(it)?.discountPrice ?: it.retailPrice
            totalAmount += price.toDouble() * it.buyNum
            totalCount += it.buyNum
        }
        tvTotalNum.text = getString(R.string.scan_code_shop_count_start) + "$totalCount" + getString(R.string.piece_num)
        tvUnit.text = AppBusManager.getAmountUnit()
        tvTotalAmount.text = totalAmount.ext_formatAmount()
        // The rows are redrawn as well, because the adapter holds cartGoodsList itself.
        rvCartGoods.adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v) {
            tvAddGoods -> addGoods()
            btnSettle -> {
                if (cartGoodsList.isEmpty()) {
                    toast(getString(R.string.scan_cart_empty))
                    return
                }
                // If the shop info has not arrived yet, it is requested again and this tap does
                // nothing more; the user must tap again.
                val shop = shopInfo ?: return mPresenter.getShopInfo(intent.getStringExtra(SHOP_ID)!!)
                // A new list with the current goods is handed over together with the shop.
                // FOR_ORDER marks the result that clears the cart.
                ScanBuyOrderInfoActivity.launchWithCartGoodses_ShopInfo(this, ArrayList(cartGoodsList), shop, FOR_ORDER)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The order was paid: its goods leave the cart.
        if (requestCode == FOR_ORDER && resultCode == Activity.RESULT_OK) {
            cartGoodsList.clear()
            showTotal()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScanResultEvent(event: ScanResultEvent) {
        // Scanned and typed barcodes take the same look-up path, both limited to this shop.
        mPresenter.getGoodsByBarcode(intent.getStringExtra(SHOP_ID)!!, event.result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInputResultEvent(event: InputResultEvent) {
        mPresenter.getGoodsByBarcode(intent.getStringExtra(SHOP_ID)!!, event.result)
    }

    override fun onGetShopInfoSuccess(shopInfo: ShopInfo) {
        this.shopInfo = shopInfo
    }

    override fun onGetGoodsByBarcodeSuccess(goods: ScanBuyCartGoods) {
        // The same product scanned again counts one more.
        val inCart = cartGoodsList.find { it.productId == goods.productId }
        if (inCart != null) {
            // For example, scanning the same product three times leaves one row with buyNum 3.
            inCart.buyNum++
        } else {
            // A new row starts at buyNum 1, whatever the server returned.
            goods.buyNum = 1
            cartGoodsList.add(goods)
        }
        showTotal()
        // Posted only after the cart is updated. isEmpty is left at the event's default here,
        // while showError sets it to true.
        EventBus.getDefault().post(SearchResultEvent())
    }

    override fun showError(errorMsg: String, errorCode: Int, type: String) {
        super.showError(errorMsg, errorCode, type)
        // Only a failed barcode look-up is reported back to the input screens. A failed shop info
        // request gets only the base error handling.
        if (type == GOODS_BY_BARCODE) {
            EventBus.getDefault().post(SearchResultEvent().apply { isEmpty = true })
        }
    }
}
