/*
 * The presenter loads the cart, first through lazyLoad and then on each cart, login or logout
 * event. onGetCartGoodsListSuccess applies any preselected product ids, drops empty shops and
 * hands the rest to CartAdapter. The check state lives on the goods objects inside the adapter's
 * mData, and that state is shared by the row listeners, the select-all box, updateTotal and
 * settle. Quantity changes and deletions go through the presenter. Their successes post
 * CartChangeEvent, which brings a full reload rather than a local edit.
 */
package com.welbelix.mall.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.welbelix.baselib.fragment.BaseTitleBarCustomFragment
import com.welbelix.baselib.listener.LoginSuccessEvent
import com.welbelix.baselib.listener.LogoutSuccessEvent
import com.welbelix.baselib.utils.ext_formatAmountWithUnit
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.CartChangeEvent
import com.welbelix.mall.mvp.contract.CartContract
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.mvp.model.bean.ShopCart
import com.welbelix.mall.mvp.presenter.CartPresenter
import com.welbelix.mall.ui.activity.OrderInfoActivity
import com.welbelix.mall.ui.adapter.CartAdapter
import com.welbelix.mall.ui.adapter.CartGoodsAdapter
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.fragment_cart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The carts of MallBusManager, one row per shop: check goods, change their quantity, delete them
 * and settle the checked ones in OrderInfoActivity. The cart tab and CartActivity both show it.
 */
class CartFragment : BaseTitleBarCustomFragment<CartContract.View, CartPresenter>(), CartContract.View {

    /**
     * Created in initView and non-null afterwards. Its mData is the list of shop carts on screen,
     * and its goods' check marks are what updateTotal, settle and the select-all box read.
     */
    private var cartAdapter: CartAdapter? = null

    /**
     * Products to check on the first load (buy again); cleared once applied.
     */
    private var productIds: ArrayList<String>? = null

    companion object {
        const val PRODUCT_IDS = "productIds"
        const val FROM_ACTIVITY = "fromActivity"

        /**
         * Both arguments are read back in initView. A null productIds checks nothing, and
         * fromActivity false (the cart tab) hides the back button.
         */
        fun newInstance(productIds: ArrayList<String>? = null, fromActivity: Boolean = false): CartFragment {
            val fragment = CartFragment()
            val bundle = Bundle()
            bundle.putStringArrayList(PRODUCT_IDS, productIds)
            bundle.putBoolean(FROM_ACTIVITY, fromActivity)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The activity price when the goods have an activity, else the sale price.
         */
        fun checkedAmount(shopCarts: List<ShopCart>): Double {
            // Sums price times productCount over the checked goods of every shop. For example,
            // checked goods at 12.5 × 2 and 3 × 1 give 28.0. No shops or nothing checked gives
            // 0.0.
            var amount = 0.0
            shopCarts.forEach { shopCart ->
                shopCart.products.filter { it.judge() }.forEach {
                    // A non-null activity from getProductActivity makes its discountPrice win; a
                    // null activity falls back to salePrice.
                    val price = MallBusManager.getProductActivity(it)?.discountPrice ?: it.salePrice
                    amount += price.toDouble() * it.productCount
                }
            }
            return amount
        }
    }

    override fun getPresenter(): CartPresenter = CartPresenter()

    override fun layoutContentId(): Int = R.layout.fragment_cart

    override fun initView() {
        super.initView()
        titleBar.findViewById<TextView>(R.id.tvTitleBarTitle).text = getString(R.string.cart)
        // Only an explicit true keeps the back button; missing arguments or false hide it.
        if (arguments?.getBoolean(FROM_ACTIVITY) != true) {
            titleBar.findViewById<View>(R.id.tvTitleBarBack).visibility = View.GONE
        }
        // Read on each initView. onGetCartGoodsListSuccess applies the ids once and clears them,
        // so later reloads keep the user's own checks.
        productIds = arguments?.getStringArrayList(PRODUCT_IDS)
        rvCart.layoutManager = LinearLayoutManager(activity)
        // Starts empty; rows arrive with the first onGetCartGoodsListSuccess.
        cartAdapter = CartAdapter(activity!!, ArrayList())
        cartAdapter!!.onCartGoodsChangeListener = object : CartGoodsAdapter.OnCartGoodsChangeListener {
            override fun onCheckChange(item: CartGoods) {
                // A check change stays local: nothing goes to the presenter, and only the total
                // and the select-all box are recomputed.
                updateTotal()
            }

            override fun onNumberChange(item: CartGoods, number: Int) {
                // productCount on the goods is set only in onModifyCartGoodsSuccess, after the
                // presenter reports success.
                mPresenter.modifyCartGoods(item, number)
            }

            override fun onDelete(item: CartGoods) {
                // The owning shop is found by identity (===) of the goods object among the
                // adapter's carts. first() throws NoSuchElementException when no cart holds it, so
                // item must be an object from the current mData.
                mPresenter.deleteCartGoods(cartAdapter!!.mData.first { cart -> cart.products.any { it === item } }.shopId, item.productId)
            }
        }
        rvCart.adapter = cartAdapter
    }

    override fun initListener() {
        cbAll.setOnClickListener {
            // Applies the box's new state to every goods in every shop and redraws all rows.
            // updateTotal then recomputes the box from the goods, so on an empty cart the box
            // falls back to unchecked.
            cartAdapter!!.mData.forEach { shopCart -> shopCart.products.forEach { it.judgeValue = cbAll.isChecked } }
            cartAdapter!!.notifyDataSetChanged()
            updateTotal()
        }
        btnSettle.setOnClickListener { settle() }
    }

    override fun initData() {
    }

    override fun lazyLoad() {
        // lazyLoad starts the first load; later loads come from the EventBus subscribers below.
        mPresenter.getCartGoodsList()
    }

    override fun onGetCartGoodsListSuccess(result: ArrayList<ShopCart>) {
        // Any goods whose productId is in the list is checked, in whichever shop it sits, and
        // checks already set stay. The ids are then dropped, so only this first result is
        // affected.
        productIds?.let { ids ->
            result.forEach { shopCart -> shopCart.products.forEach { if (ids.contains(it.productId)) it.judgeValue = true } }
            productIds = null
        }
        // Shops without goods are left out, so itemCount counts only shops with goods, and tvEmpty
        // shows when none remain.
        cartAdapter!!.setData(ArrayList(result.filter { it.products.isNotEmpty() }))
        tvEmpty.visibility = if (cartAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
        updateTotal()
    }

    override fun onModifyCartGoodsSuccess(cartGoods: CartGoods, number: Int) {
        // Mutates the goods object the adapter holds. The posted event then has subscribers such
        // as onCartChangeEvent reload the whole list.
        cartGoods.productCount = number
        EventBus.getDefault().post(CartChangeEvent())
    }

    override fun onDeleteCartGoodsSuccess() {
        // Deleted goods leave the screen only through the reload that follows the event; mData is
        // not edited here.
        EventBus.getDefault().post(CartChangeEvent())
    }

    private fun updateTotal() {
        val shopCarts = cartAdapter!!.mData
        tvTotalAmount.text = checkedAmount(shopCarts).ext_formatAmountWithUnit()
        // Every goods in every shop must be checked, so shops with 2 of 2 and 1 of 2 checked leave
        // the box off. The isNotEmpty test forces false for an empty list, where all() alone would
        // give true.
        cbAll.isChecked = shopCarts.isNotEmpty() && shopCarts.all { shopCart -> shopCart.products.all { it.judge() } }
    }

    /**
     * Goes on with the checked goods of each shop; refused when nothing is checked.
     */
    private fun settle() {
        val checked = ArrayList<ShopCart>()
        cartAdapter!!.mData.forEach { shopCart ->
            val goods = shopCart.products.filter { it.judge() }
            // Only shops with checked goods are kept. Each is a copy holding a new list of just
            // those goods and a fresh ShopCart.Send, so the adapter's own lists are not changed.
            if (goods.isNotEmpty()) checked.add(shopCart.copy(products = ArrayList(goods), send = ShopCart.Send()))
        }
        if (checked.isEmpty()) {
            toast(getString(R.string.cart_select_goods))
            return
        }
        OrderInfoActivity.launchWithShopCarts(activity!!, checked)
    }

    /**
     * Posted by onModifyCartGoodsSuccess and onDeleteCartGoodsSuccess; every post reloads the
     * whole cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartChangeEvent(event: CartChangeEvent) {
        mPresenter.getCartGoodsList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        mPresenter.getCartGoodsList()
    }

    /**
     * Sticky, so a logout posted before this subscriber registered still brings a reload once it
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLogoutSuccess(event: LogoutSuccessEvent) {
        mPresenter.getCartGoodsList()
    }
}
