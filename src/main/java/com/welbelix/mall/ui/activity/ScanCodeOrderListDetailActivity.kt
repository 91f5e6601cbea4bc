/*
 * Shows the detail of one scan-code order. The activity reads an order number from its launch
 * intent and asks the presenter to fetch that order. When the presenter calls back with a result,
 * it fills the text views, the product list and a QR code. The orderDetail field is set only in
 * that callback, and initDetailView reads it with non-null assertions, so filling the views must
 * follow a delivered result. The adapter starts empty in initView, and each result replaces its
 * rows.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.QRCodeUtil
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.ScanCodeOrderListDetailContract
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListDetailBean
import com.welbelix.mall.mvp.presenter.ScanCodeOrderListDetailPresenter
import com.welbelix.mall.ui.adapter.ScanCodeOrderDetailAdapter
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.activity_scan_code_order_list_detail.*

class ScanCodeOrderListDetailActivity : BaseTitleBarCustomActivity<ScanCodeOrderListDetailContract.View,
        ScanCodeOrderListDetailPresenter>(), ScanCodeOrderListDetailContract.View {

    companion object {
        const val TAG = "ScanCodeOrderListDetail"

        /**
         * The order number travels as a string extra keyed by TAG, and initView reads it back with
         * the same key.
         */
        fun launchWithStr(context: Context, data: String) =
                context.startActivity(Intent(context, ScanCodeOrderListDetailActivity::class.java).putExtra(TAG, data))
    }

    // Stays null until onScanCodeOrderListDetailSuccess stores the fetched result.
    var orderDetail: ScanCodeOrderListDetailBean.Result? = null
    var mAdapter: ScanCodeOrderDetailAdapter? = null

    override fun getPresenter(): ScanCodeOrderListDetailPresenter = ScanCodeOrderListDetailPresenter()

    override fun layoutContentId() = R.layout.activity_scan_code_order_list_detail

    override fun initView() {
        super.initView()
        getLeftTitleView().visibility = View.GONE
        getTitleView().visibility = View.VISIBLE
        getTitleView().text = getString(R.string.scan_code_order_list_detail)
        // The value is declared as a non-null String, so launching without this extra throws here.
        val orderSn: String = intent.getStringExtra(TAG)
        mPresenter.scanCodeOrderListDetail("/platform/scporder/detail", orderSn)

        rvDetailView.layoutManager = LinearLayoutManager(this)
        mAdapter = ScanCodeOrderDetailAdapter(this, arrayListOf())
        rvDetailView.adapter = mAdapter
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    // Stores the result before anything else, because initDetailView reads the field and takes no
    // parameter.
    override fun onScanCodeOrderListDetailSuccess(result: ScanCodeOrderListDetailBean.Result) {
        orderDetail = result
        initDetailView()
    }

    private fun initDetailView() {
        tvOrderNum.text = orderDetail!!.orderSn
        tvCreateTime.text = orderDetail!!.createTime
        // Shows the count followed by the localized piece unit, e.g. a productCount of 3 gives "3"
        // plus that string.
        storeAll.text = "${orderDetail!!.productCount}${getString(R.string.piece_num)}"
        allMoney.text = orderDetail!!.orderActualAmount.ext_formatAmountWithUnit()
        // payType is parsed to Int before looking up its text, so a non-numeric value throws
        // NumberFormatException.
        payStyle.text = MallBusManager.getPayModeText(orderDetail!!.payType.toInt())
        shopName.text = orderDetail!!.shopName
        shopAddress.text = orderDetail!!.shopAddress
        shopPhone.text = orderDetail!!.shopMobile
        shopCount.text = "${orderDetail!!.productCount}${getString(R.string.piece_num)}"
        orderMoney.text = orderDetail!!.orderTotalAmount.ext_formatAmountWithUnit()
        // The discount is the total minus the actual amount, both parsed as doubles. For example,
        // a total of "100" and an actual of "85.5" give 14.5 before formatting. A non-numeric
        // amount throws.
        offerMoney.text = (orderDetail!!.orderTotalAmount.toDouble()
                - orderDetail!!.orderActualAmount.toDouble()).ext_formatAmountWithUnit()
        orderStatusView(orderDetail!!.orderStatus)
        tvSymbol4.text = AppBusManager.getAmountUnit()
        orderDetail!!.run {
            // The points row is made visible and filled only when point is positive. Otherwise its
            // layout visibility and text are left as they were.
            if (point > 0) {
                rlIntegral.visibility = View.VISIBLE
                tvIntegralAmount.text = pointToCash
            }
        }
        getLogTools().t("YB").d("initDetailView :${orderDetail!!.products}")
        // Clears the list before refilling it, so a repeated callback replaces the rows instead of
        // appending to them.
        mAdapter!!.mData.clear()
        mAdapter!!.mData.addAll(orderDetail!!.products)
        mAdapter!!.notifyDataSetChanged()
        // Renders the order number as a QR image 175 dp square, converted to pixels for both width
        // and height.
        ivQrcode.ext_loadImage(QRCodeUtil.getQrImagePath(
                this, orderDetail!!.orderSn,
                DisplayManager.dip2px(175f)!!, DisplayManager.dip2px(175f)!!, null))
    }

    //按订单状态分组显示状态文字：
    //1）orderStatus = 1
    //2）orderStatus = 2 或者 orderStatus = 7
    //3）orderStatus = 3 或者 orderStatus = 4 或者 orderStatus = 5
    //4）orderStatus = 6
    //其余状态不改变显示
    private fun orderStatusView(status: String) {
        // The status is parsed to Int in every comparison, so a non-numeric status throws
        // NumberFormatException.
        if (1 == status.toInt()) {
            orderStatus.text = getString(R.string.order_list_title_2)
        } else if (2 == status.toInt() || 7 == status.toInt()) {
            orderStatus.text = getString(R.string.order_list_title_5)
        } else if (3 == status.toInt() || 4 == status.toInt() || 5 == status.toInt()) {
            orderStatus.text = getString(R.string.order_list_title_3)
        } else if (6 == status.toInt()) {
            orderStatus.text = getString(R.string.order_transaction_complete)
        }
    }

}
