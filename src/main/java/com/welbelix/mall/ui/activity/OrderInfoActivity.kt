/*
 * Turns the checked cart goods, handed over as JSON, into server orders and pays them. initView
 * parses the carts and loads each cart's shop details one after another. submit checks the
 * delivery address, then creates one order per cart in sequence, records each order in
 * MallBusManager and removes its goods from the cart. When creation ends, created announces the
 * changes and payNext hands the first unpaid order to PayManagerFragment. onOrderPayEvent takes
 * that order off payingOrders and either pays the next one or finishes; payingOrders is the queue
 * both paths share.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.reflect.TypeToken
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.CartChangeEvent
import com.welbelix.mall.listener.CreateOrderSuccessEvent
import com.welbelix.mall.listener.OrderPayEvent
import com.welbelix.mall.mvp.model.OrderInfoModel
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.PayInfo
import com.welbelix.mall.mvp.model.bean.ShopCart
import com.welbelix.mall.ui.adapter.OrderInfoAdapter
import com.welbelix.mall.ui.fragment.CartFragment
import com.welbelix.mall.ui.fragment.PayManagerFragment
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_order_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Confirms the checked cart goods, one row per shop (pick-up with its date, or delivery), has the
 * server issue one order per shop, keeps them in MallBusManager and pays them one after another
 * through PayManagerFragment (Alipay). An unpaid order stays awaiting payment in the order tab.
 */
class OrderInfoActivity : BaseTitleBarSimpleActivity() {

    companion object {
        const val SHOP_CARTS = "shop_carts"
        const val FOR_ADDRESS = 1

        fun launchWithShopCarts(context: Context, shopCarts: ArrayList<ShopCart>) {
            // The carts are serialized to JSON for the intent and read back with a TypeToken in
            // initView.
            context.startActivity(Intent(context, OrderInfoActivity::class.java).putExtra(SHOP_CARTS, AppBusManager.toJson(shopCarts)))
        }
    }

    private var shopCarts = ArrayList<ShopCart>()
    private var mAdapter: OrderInfoAdapter? = null

    /**
     * Orders created here and not yet paid, in the order they are paid.
     */
    private val payingOrders = ArrayList<Order>()
    private val model by lazy { OrderInfoModel() }
    private val disposables = CompositeDisposable()

    override fun layoutContentId(): Int = R.layout.activity_order_info

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.confirm_order)
        val type = object : TypeToken<ArrayList<ShopCart>>() {}.type
        // The extra must hold the JSON written by launchWithShopCarts. The type token keeps
        // ShopCart as the element type through Gson's generic parsing.
        shopCarts = AppBusManager.fromJson(intent.getStringExtra(SHOP_CARTS), type)
        rvOrderInfo.layoutManager = LinearLayoutManager(this)
        mAdapter = OrderInfoAdapter(this, shopCarts)
        // Each cart's pick-up details are those of its shop, which becomes the current one in turn.
        disposables.add(Observable.fromIterable(shopCarts).concatMap { MallBusManager.currentShop(it.shopId) }.subscribe({
            // Rows are keyed by shop id, so each shop that arrives fills its own cart's row, and
            // the list redraws once per shop.
            mAdapter!!.shopInfos[it.shopId] = it
            mAdapter!!.notifyDataSetChanged()
        }, { toast(ExceptionHandle.handleException(it)) }))
        rvOrderInfo.adapter = mAdapter
        // The amount to pay is computed once, from the checked goods across all carts, and does
        // not change on this screen.
        tvPayAmount.text = CartFragment.checkedAmount(shopCarts).ext_formatAmountWithUnit()
    }

    override fun initListener() {
        btnSubmit.ext_doubleClick(View.OnClickListener { submit() })
        mAdapter!!.onAddressClickListener = object : OrderInfoAdapter.OnAddressClickListener {
            // The clicked cart is not used: one address picked in AddressListActivity serves every
            // cart.
            override fun onClick(item: ShopCart) = AddressListActivity.launchForResult(this@OrderInfoActivity, FOR_ADDRESS)
        }
    }

    /** The address picked in AddressListActivity is the delivery address. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FOR_ADDRESS && resultCode == RESULT_OK) {
            // Null data leaves the address null, so a delivery cart still blocks submit.
            mAdapter!!.address = data?.ext_getFromJsonWithClassKey(Address::class.java)
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun initData() {
    }

    /**
     * Delivery needs an address, picked from the address list.
     */
    private fun submit() {
        // For example, with two carts where only the second has deliveryType 1, one address is
        // still needed before anything is sent.
        if (shopCarts.any { it.send!!.deliveryType == 1 } && mAdapter!!.address == null) {
            toast(getString(R.string.order_no_address))
            return
        }
        // The button is disabled before the first request so that a second tap cannot create the
        // orders twice. It is enabled again only if no order was created.
        btnSubmit.isEnabled = false
        // concatMap creates the orders one at a time in cart order, and the first failure stops
        // the rest. With three carts where the second fails, only the first order is kept and
        // paid, and the goods of the second and third carts stay in the cart.
        disposables.add(Observable.fromIterable(shopCarts)
            .concatMap { shopCart -> model.createOrder(MallBusManager.newOrder(shopCart, mAdapter!!.address)).map { shopCart to it.result } }
            .subscribe({ (shopCart, order) ->
                MallBusManager.orders.add(0, order)
                // Orders enter payingOrders in creation order, which is also the order payNext
                // pays them in.
                payingOrders.add(order)
                // Only the goods of carts whose order was created are removed from the cart.
                shopCart.products.forEach { MallBusManager.deleteOneCartGoods(shopCart.shopId, it) }
            }, {
                toast(ExceptionHandle.handleException(it))
                // After a partial failure, the orders already created still go on to payment.
                if (payingOrders.isEmpty()) btnSubmit.isEnabled = true else created()
            }, { created() }))
    }

    /** The orders the server issued are in the order tab, their goods out of the cart; they are paid. */
    private fun created() {
        // Other screens are told about both the new orders and the emptied cart before payment
        // starts.
        EventBus.getDefault().post(CreateOrderSuccessEvent())
        EventBus.getDefault().post(CartChangeEvent())
        payNext()
    }

    override fun onDestroy() {
        // Disposing both the shop loading and the order creation keeps their callbacks from
        // reaching a finished screen.
        disposables.clear()
        super.onDestroy()
    }

    private fun payNext() {
        if (payingOrders.isEmpty()) {
            // An empty queue, either because all orders are paid or because none was created,
            // closes the checkout.
            finish()
            return
        }
        // Always pays the head of the queue. onOrderPayEvent removes that order when its outcome
        // arrives, so this method runs again only after each payment result.
        val order = payingOrders[0]
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentPay, PayManagerFragment.newInstance(PayInfo(order.orderSn, 2, "", order.orderActualAmount)))
            .commitAllowingStateLoss()
    }

    /**
     * A paid order moves on to pick-up and the next one is paid; an unpaid one ends the checkout,
     * leaving it and the rest awaiting payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderPayEvent(event: OrderPayEvent) {
        // Ignores payment events while nothing here is waiting, such as events that arrive after
        // the queue has emptied.
        if (payingOrders.isEmpty()) return
        val order = payingOrders.removeAt(0)
        if (event.payStatus == ErrorStatus.SUCCESS) {
            // "3" is one of the statuses that OrderDetailActivity shows in its pick-up branch.
            MallBusManager.setOrderStatus(order.orderSn, "3")
            toast(getString(R.string.order_pay_success))
            payNext()
        } else {
            toast(getString(R.string.order_pay_fail))
            finish()
        }
    }
}
