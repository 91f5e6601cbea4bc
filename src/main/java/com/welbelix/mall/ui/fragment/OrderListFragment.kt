/*
 * Loads orders for the status in its arguments through OrderListPresenter, using the base list's
 * page. Each row's two buttons are routed by order status to cancel, pay, detail, delete or buy
 * again. Successful cancels, deletes and payments update MallBusManager's local orders and then
 * reload. Payment runs in a PayManagerFragment and ends with an OrderPayEvent, which payingOrderSn
 * ties back to the order. Buying again opens CartActivity with the product ids the presenter
 * returns.
 */
package com.welbelix.mall.ui.fragment

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import com.welbelix.baselib.fragment.BaseTitleBarListFragment
import com.welbelix.baselib.listener.LoginSuccessEvent
import com.welbelix.baselib.listener.LogoutSuccessEvent
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.mall.R
import com.welbelix.mall.listener.OrderDeleteEvent
import com.welbelix.mall.listener.OrderPayEvent
import com.welbelix.mall.mvp.contract.OrderListContract
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.PayInfo
import com.welbelix.mall.mvp.presenter.OrderListPresenter
import com.welbelix.mall.ui.activity.CartActivity
import com.welbelix.mall.ui.activity.OrderDetailActivity
import com.welbelix.mall.ui.adapter.OrderListAdapter
import com.welbelix.mall.utils.MallBusManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The orders of one status ("" for all) in the order tab, with the actions of each row's buttons.
 * The local order list answers its first page with all its orders, so only the first page is asked.
 */
class OrderListFragment : BaseTitleBarListFragment<Order, OrderListContract.View, OrderListPresenter, OrderListAdapter>(),
    OrderListContract.View {

    /**
     * The order being paid from this list, until its OrderPayEvent arrives.
     */
    private var payingOrderSn: String? = null

    companion object {
        const val ORDER_STATUS = "orderStatus"
        /**
         * Request code passed to CartActivity.launchWithProductIds when buying again.
         */
        const val FOR_ORDER_AGAIN = 1

        fun newInstance(orderStatus: String): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putString(ORDER_STATUS, orderStatus)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPresenter(): OrderListPresenter = OrderListPresenter()

    override fun getListAdapter(list: ArrayList<Order>): OrderListAdapter = OrderListAdapter(activity!!, list)

    override fun getListData() {
        // Missing arguments fall back to "", the all-status query; page comes from the base list
        // fragment.
        mPresenter.getOrderList(arguments?.getString(ORDER_STATUS) ?: "", page)
    }

    override fun initView() {
        super.initView()
        titleBar.visibility = View.GONE
        // With ?., a listDataAdapter that is still null here leaves the row buttons without any
        // action.
        listDataAdapter?.onItemClickListener = object : OrderListAdapter.OnItemClickListener {
            override fun onClick(item: Order, position: Int) {
                onOrderButton(item, position)
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun lazyLoad() {
    }

    /**
     * position 0 is the left button, 1 the right one; what they do follows the status, as
     * OrderListAdapter labels them.
     */
    private fun onOrderButton(order: Order, position: Int) {
        // toInt() throws NumberFormatException on a non-numeric status. Any status outside 1 to 7
        // matches no branch and does nothing.
        when (order.orderStatus.toInt()) {
            // Status 1, awaiting payment: the left button cancels with a reason, the right one
            // pays.
            1 -> if (position == 0) showCancelReasons(order) else pay(order)
            // For 3, 4 and 5, either button opens the detail page by order number.
            3, 4, 5 -> OrderDetailActivity.launchWithStr(activity!!, order.orderSn)
            // For 2, 6 and 7, the left button asks before deleting and the right one buys again.
            2, 6, 7 -> if (position == 0) confirmDelete(order) else mPresenter.orderAgain(order.orderSn)
        }
    }

    private fun showCancelReasons(order: Order) {
        val reasons = resources.getStringArray(R.array.order_cancel_reasons)
        AlertDialog.Builder(activity!!)
            .setTitle(R.string.order_cancel_reason)
            .setItems(reasons) { _, which -> mPresenter.cancelOrder(order, reasons[which]) }
            .show()
    }

    private fun confirmDelete(order: Order) {
        AlertDialog.Builder(activity!!)
            .setMessage(R.string.order_delete_confirm)
            .setNegativeButton(R.string.delete_dialog_cancel, null)
            .setPositiveButton(R.string.submitText_ok) { _, _ -> mPresenter.deleteOrder(order) }
            .show()
    }

    private fun pay(order: Order) {
        // Stored before the payment fragment starts, so onOrderPayEvent knows which order to mark.
        payingOrderSn = order.orderSn
        // Added without a container under PayManagerFragment.TAG, with PayInfo carrying the order
        // number and its actual amount. commitAllowingStateLoss still commits after the activity's
        // state has been saved.
        activity!!.supportFragmentManager.beginTransaction()
            .add(PayManagerFragment.newInstance(PayInfo(order.orderSn, 2, "", order.orderActualAmount)), PayManagerFragment.TAG)
            .commitAllowingStateLoss()
    }

    override fun cancelOrderSuccess(order: Order) {
        // Sets the local order to "2", the status the closed tab lists, before reload reads the
        // orders back.
        MallBusManager.setOrderStatus(order.orderSn, "2")
        reload()
    }

    override fun deleteOrderSuccess(order: Order) {
        // There is no direct reload here. The sticky OrderDeleteEvent reaches onOrderDeleteEvent
        // on the list pages, so every status page refreshes, including one that registers later.
        MallBusManager.deleteOrder(order.orderSn)
        EventBus.getDefault().postSticky(OrderDeleteEvent())
    }

    override fun onOrderAgainSuccess(result: ArrayList<String>) {
        // result holds the product ids from orderAgain; they go to CartActivity with request code
        // FOR_ORDER_AGAIN.
        CartActivity.launchWithProductIds(this, result, FOR_ORDER_AGAIN)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderPayEvent(event: OrderPayEvent) {
        // Only a success with a remembered order sets status "3", the awaiting pick-up status.
        // Every event clears payingOrderSn and reloads, so a failed payment just refreshes. Each
        // subscribed page gets the event, but only the page that started the payment holds
        // payingOrderSn.
        if (event.payStatus == ErrorStatus.SUCCESS && payingOrderSn != null) MallBusManager.setOrderStatus(payingOrderSn!!, "3")
        payingOrderSn = null
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onOrderDeleteEvent(event: OrderDeleteEvent) {
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLogoutSuccess(event: LogoutSuccessEvent) {
        reload()
    }
}
