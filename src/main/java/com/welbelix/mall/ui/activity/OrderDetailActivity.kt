/*
 * Loads one order by the order number passed in the intent and lays out the screen from its status
 * string. Every action here (cancel, pay, delete, buy again) goes through the presenter or
 * PayManagerFragment. Each one then updates MallBusManager's local copy of the order and either
 * reloads the detail or leaves the screen. The paying flag links pay, which opens the payment
 * fragment, with onOrderPayEvent, which receives the outcome. Other screens learn of a cancel or a
 * delete through a sticky OrderDeleteEvent.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.QRCodeUtil
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.utils.ext_loadImage
import com.welbelix.mall.R
import com.welbelix.mall.listener.OrderDeleteEvent
import com.welbelix.mall.listener.OrderPayEvent
import com.welbelix.mall.mvp.contract.OrderDetailContract
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.PayInfo
import com.welbelix.mall.mvp.presenter.OrderDetailPresenter
import com.welbelix.mall.ui.adapter.OrderListChildAdapter
import com.welbelix.mall.ui.fragment.PayManagerFragment
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.activity_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One mall order: its status, goods and amount, the pick-up code while it waits for pick-up, and
 * by status cancel (with a reason) and pay, or delete and buy again.
 */
class OrderDetailActivity : BaseTitleBarCustomActivity<OrderDetailContract.View, OrderDetailPresenter>(),
    OrderDetailContract.View {

    companion object {
        const val TAG = "OrderDetail"
        const val FOR_ORDER_AGAIN = 1

        /**
         * The order number travels under TAG. initView reads it back into orderSn, which every
         * presenter call uses.
         */
        fun launchWithStr(context: Context, orderSn: String) =
            context.startActivity(Intent(context, OrderDetailActivity::class.java).putExtra(TAG, orderSn))
    }

    private var orderSn = ""

    /**
     * Set while a payment started here runs, so that only its OrderPayEvent changes this order.
     */
    private var paying = false
    private var mAdapter: OrderListChildAdapter? = null

    override fun getPresenter(): OrderDetailPresenter = OrderDetailPresenter()

    override fun layoutContentId(): Int = R.layout.activity_order_detail

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.scan_code_order_list_detail)
        orderSn = intent.getStringExtra(TAG)
        rvProducts.layoutManager = LinearLayoutManager(this)
        mAdapter = OrderListChildAdapter(this, arrayListOf())
        rvProducts.adapter = mAdapter
    }

    override fun initListener() {
    }

    override fun initData() {
        reload()
    }

    override fun reload() {
        // Called from initData and again after a cancel or any payment event, so the whole view is
        // rebuilt from a fresh Order each time.
        mPresenter.getOrderDetail("/platform/order/detail/", orderSn)
    }

    override fun onOrderDetailSuccess(result: Order) {
        tvShopName.text = result.shopName
        tvPickupWay.text = getString(if (result.deliveryType == "0") R.string.order_self_pickup else R.string.order_delivery)
        tvPickUpTime.visibility = if (result.pickUpTime.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvPickUpTime.text = getString(R.string.order_pick_up_time) + result.pickUpTime
        tvOrderAmount.text = getString(R.string.order_amount) + result.orderActualAmount.ext_formatAmountWithUnit()
        tvOrderSn.text = getString(R.string.order_sn) + result.orderSn
        // Replaces the goods rows with this order's products on every reload.
        mAdapter!!.setData(result.products)
        // These views are reset here because a reload can move the order into another branch. For
        // example, going from awaiting payment to pick-up hides both buttons and shows the code.
        llPickCode.visibility = View.GONE
        btnLeft.visibility = View.VISIBLE
        btnRight.visibility = View.VISIBLE
        // orderStatus is a numeric string. For example, "2" right after cancelOrderSuccess lands
        // in the delete and buy-again branch with the title for orders that are not complete.
        when (result.orderStatus.toInt()) {
            1 -> {
                tvOrderStatus.text = getString(R.string.order_list_title_2)
                btnLeft.text = getString(R.string.order_item_cancel)
                btnLeft.setOnClickListener { showCancelReasons() }
                btnRight.text = getString(R.string.order_item_pay)
                btnRight.setOnClickListener { pay(result) }
            }
            3, 4, 5 -> {
                tvOrderStatus.text = getString(R.string.order_list_title_3)
                btnLeft.visibility = View.GONE
                btnRight.visibility = View.GONE
                llPickCode.visibility = View.VISIBLE
                // The pick-up code is a 175 dp square QR image built from the order number. It is
                // shown only in this branch, where both buttons are hidden.
                ivPickCode.ext_loadImage(QRCodeUtil.getQrImagePath(this, result.orderSn,
                    DisplayManager.dip2px(175f)!!, DisplayManager.dip2px(175f)!!, null))
            }
            6, 2, 7 -> {
                // Only "6" counts as a completed transaction. "2" and "7" share the other title
                // and the renew label on the right button.
                tvOrderStatus.text = getString(if (result.orderStatus == "6") R.string.order_transaction_complete else R.string.order_list_title_5)
                btnLeft.text = getString(R.string.order_item_btn_del)
                btnLeft.setOnClickListener { confirmDelete() }
                btnRight.text = getString(if (result.orderStatus == "6") R.string.order_item_btn_add else R.string.order_item_renew_add)
                btnRight.setOnClickListener { mPresenter.orderAgain(orderSn, "/platform/order/again") }
            }
        }
    }

    private fun showCancelReasons() {
        // The text of the chosen reason, not its index, is sent with the cancel request.
        val reasons = resources.getStringArray(R.array.order_cancel_reasons)
        AlertDialog.Builder(this)
            .setTitle(R.string.order_cancel_reason)
            .setItems(reasons) { _, which -> mPresenter.cancelOrder("/platform/order/cancel/", orderSn, reasons[which]) }
            .show()
    }

    private fun confirmDelete() {
        // The delete runs only from the positive button; the negative button just dismisses the
        // dialog.
        AlertDialog.Builder(this)
            .setMessage(R.string.order_delete_confirm)
            .setNegativeButton(R.string.delete_dialog_cancel, null)
            .setPositiveButton(R.string.submitText_ok) { _, _ -> mPresenter.deleteOrder("/platform/order/delete/", orderSn) }
            .show()
    }

    private fun pay(order: Order) {
        // Set before the fragment opens, so the OrderPayEvent that follows is known to belong to
        // this payment.
        paying = true
        // Replacing the container drops any earlier payment fragment. commitAllowingStateLoss lets
        // the change go through even after the activity state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentPay, PayManagerFragment.newInstance(PayInfo(order.orderSn, 2, "", order.orderActualAmount)))
            .commitAllowingStateLoss()
    }

    override fun cancelOrderSuccess() {
        // The local copy is marked "2" before the reload, so MallBusManager's copy shows the
        // cancel at once.
        MallBusManager.setOrderStatus(orderSn, "2")
        // the order lists reload, as after a delete, and show it cancelled
        EventBus.getDefault().postSticky(OrderDeleteEvent())
        reload()
    }

    override fun deleteOrderSuccess() {
        MallBusManager.deleteOrder(orderSn)
        // Posted sticky so that a list which subscribes after this screen finishes still receives
        // the event.
        EventBus.getDefault().postSticky(OrderDeleteEvent())
        finish()
    }

    override fun onOrderAgainSuccess(result: ArrayList<String>) {
        // result holds the product ids the server returned. They go into the local cart and on to
        // CartActivity, which is started with FOR_ORDER_AGAIN as its request code.
        MallBusManager.addOrderToCart(orderSn, result)
        CartActivity.launchWithProductIds(this, result, FOR_ORDER_AGAIN)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderPayEvent(event: OrderPayEvent) {
        // Only a successful payment started from this screen marks the local order "3". Any
        // OrderPayEvent still clears the flag and reloads.
        if (paying && event.payStatus == ErrorStatus.SUCCESS) MallBusManager.setOrderStatus(orderSn, "3")
        paying = false
        reload()
    }
}
