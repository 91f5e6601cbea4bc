/*
 * Keeps the app's shared state in one process-wide object: the logged-in user, the current shop,
 * the order list, the carts per shop and the member card order. Callers change these lists in
 * place, and so do its own methods. addCartGoods and addOrderToCart build the carts, and newOrder
 * turns a cart into an order, pricing each line through getProductActivity. A logout event empties
 * the orders and carts and then posts a cart change so the views refresh. The label lookups are
 * pure mappings from status codes to texts and drawables.
 */
package com.welbelix.mall.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.welbelix.baselib.listener.LogoutSuccessEvent
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.mall.BuildConfig
import com.welbelix.mall.R
import com.welbelix.mall.listener.CartChangeEvent
import com.welbelix.mall.mvp.model.ScanBarPurchaseModel
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.mvp.model.bean.Goods
import com.welbelix.mall.mvp.model.bean.GoodsActivity
import com.welbelix.mall.mvp.model.bean.MemberCard
import com.welbelix.mall.mvp.model.bean.Order
import com.welbelix.mall.mvp.model.bean.OrderProduct
import com.welbelix.mall.mvp.model.bean.ScanBuyCartGoods
import com.welbelix.mall.mvp.model.bean.ShopCart
import com.welbelix.mall.mvp.model.bean.ShopInfo
import com.welbelix.mall.mvp.model.bean.User
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's local store (goods, shop, carts per shop, orders, the logged-in user, the member card
 * order) and its label lookups. The fields with a getter are read both ways by the callers.
 */
object MallBusManager {

    /** The preference holding the logged-in user's JSON. */
    const val KEY_USER = "mall_user"

    @JvmField
    var user: User? = null

    /**
     * Holds the shop that currentShop last resolved; it is reused only while the requested id
     * matches.
     */
    @JvmField
    var shopInfo: ShopInfo? = null

    @JvmField
    var orders = ArrayList<Order>()

    /** The user's drag order of the member cards. */
    @JvmField
    var memberCenterSort: ArrayList<MemberCard>? = null

    var goodsList = ArrayList<Goods>()

    /**
     * The build flavor name, fixed at compile time.
     */
    val metaChannel = BuildConfig.FLAVOR

    /**
     * Private, but getShopCarts hands out this same list, so callers that clear it or add to it
     * change the store directly, as the test setup does.
     */
    private val shopCarts = ArrayList<ShopCart>()

    fun getUser(): User? = user

    fun getShopInfo(): ShopInfo? = shopInfo

    /** The shop made the current one: at once when it is already, else as the server gives it. */
    fun currentShop(shopId: String): Observable<ShopInfo> = shopInfo?.takeIf { it.shopId == shopId }?.let { Observable.just(it) }
        ?: ScanBarPurchaseModel().getShopInfo(shopId).map { it.result.also { shop -> shopInfo = shop } }

    fun getOrders(): ArrayList<Order> = orders

    /**
     * The orders, carts and member phone are the logged-in user's: a logout takes them, before the
     * order and cart lists reload (MallApplication registers this object).
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onLogoutSuccess(event: LogoutSuccessEvent) {
        // The lists are cleared in place, so lists already handed out by getOrders and
        // getShopCarts become empty too.
        orders.clear()
        shopCarts.clear()
        AppBusManager.userPhone = ""
        // Posted after the clearing, so cart listeners read an empty store.
        EventBus.getDefault().post(CartChangeEvent())
    }

    /**
     * A new order awaiting payment (status 1) for the goods of a shop's cart, at their activity
     * prices, for the server to issue (OrderInfoModel.createOrder): a pick-up order with its date,
     * a delivery order with the address.
     */
    fun newOrder(shopCart: ShopCart, address: Address?): Order {
        val products = ArrayList<OrderProduct>()
        var total = 0.0
        var actual = 0.0
        // Each line is priced at the activity's discountPrice while an activity runs, else at its
        // salePrice. For example, 2 units at 2.00 plus 1 unit at 3.50 discounted to 2.80 give a
        // total of 7.5 and an actual amount of 6.8.
        shopCart.products.forEach {
            val activity = getProductActivity(it)
            val price = (activity?.discountPrice ?: it.salePrice).toDouble()
            // The stored ratio is price over salePrice: 2.80 / 3.50 = 0.8 for a discounted line,
            // and 1.0 without an activity, in which case the discount price is empty text.
            products.add(OrderProduct(it.goodsName, it.goodsSpecifitionNameValue, it.listPicUrl, it.salePrice, it.productCount,
                (price / it.salePrice.toDouble()).toFloat(), activity?.discountPrice ?: "", it.productId))
            total += it.salePrice.toDouble() * it.productCount
            actual += price * it.productCount
        }
        val now = Date()
        // A cart with no send info counts as pick-up (0); for any type other than 0 and 1, neither
        // a pick-up time nor an address is kept.
        val deliveryType = shopCart.send?.deliveryType ?: 0
        // The order number is the creation instant to the millisecond, and it shares now with
        // createTime, so both describe the same moment.
        return Order(SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(now), "1", actual.ext_formatAmount(),
            total.ext_formatAmount(), SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now), shopCart.shopId,
            shopCart.shopName, "$deliveryType", shopCart.products.sumBy { it.productCount }, products,
            shopCart.send?.pickUpTime.takeIf { deliveryType == 0 }, address.takeIf { deliveryType == 1 })
    }

    /** Gives the first order with this number the status. */
    fun setOrderStatus(orderSn: String, orderStatus: String) {
        val index = orders.indexOfFirst { it.orderSn == orderSn }
        // The order is replaced by a copy rather than changed, so an Order object a caller already
        // holds keeps its old status; an unknown number changes nothing.
        if (index >= 0) orders[index] = orders[index].copy(orderStatus = orderStatus)
    }

    /** Removes the first order with this number. */
    fun deleteOrder(orderSn: String) {
        val index = orders.indexOfFirst { it.orderSn == orderSn }
        // An unknown number leaves the list as it is.
        if (index >= 0) orders.removeAt(index)
    }

    fun getMemberCenterSort(): ArrayList<MemberCard>? = memberCenterSort

    fun setMemberCenterSort(list: ArrayList<MemberCard>) {
        memberCenterSort = list
    }

    /** True when nobody is logged in; the login screen is then opened. */
    fun checkNotLogin(context: Context): Boolean {
        // A logged-in user gets false, and no screen is opened.
        if (AppBusManager.isLogin()) return false
        context.startActivity(Intent().setClassName(context, "com.welbelix.mall.ui.login.LoginActivity"))
        return true
    }

    fun getShopCarts(): ArrayList<ShopCart> = shopCarts

    /** Into the shop's cart, made when missing: more of a product already there, else a new line. */
    fun addCartGoods(shopId: String, shopName: String, goods: CartGoods) {
        // A new cart is appended with an empty product list and a default Send, and it keeps the
        // shopName given on its first add.
        val cart = shopCarts.firstOrNull { it.shopId == shopId }
                ?: ShopCart(shopId, shopName, ArrayList(), ShopCart.Send()).also { shopCarts.add(it) }
        val line = cart.products.firstOrNull { it.productId == goods.productId }
        // Lines match by productId only: 3 of a product plus an add of 2 leaves one line of 5. A
        // new line is the passed object itself, so later merges change that object.
        if (line != null) line.productCount += goods.productCount else cart.products.add(goods)
    }

    /**
     * Buy again: the server has put the goods back in its cart, and the order's goods with these
     * product ids go into the app's cart too, which then changes.
     */
    fun addOrderToCart(orderSn: String, productIds: List<String>) {
        // An unknown order number returns before any event is posted.
        val order = orders.firstOrNull { it.orderSn == orderSn } ?: return
        // Each matching product becomes a cart line under the order's shop, merging by productId
        // into lines already there.
        order.products.filter { productIds.contains(it.productId) }.forEach {
            addCartGoods(order.shopId, order.shopName, CartGoods("", it.goodsName, it.productId, it.salePrice, it.productCount,
                it.listPicUrl, it.goodsSpecifitionNameValue, order.shopName))
        }
        // Posted once, even when no product id matched.
        EventBus.getDefault().post(CartChangeEvent())
    }

    /**
     * A shop without a cart gets a fresh empty list that is not stored, so adding to it does not
     * create a cart; otherwise the cart's live list is returned.
     */
    fun getCartGoodss(shopId: String): ArrayList<CartGoods> = shopCarts.firstOrNull { it.shopId == shopId }?.products ?: ArrayList()

    /** Removes the goods from the shop's cart, and the cart once it is empty. */
    fun deleteOneCartGoods(shopId: String, cartGoods: CartGoods) {
        val cart = shopCarts.firstOrNull { it.shopId == shopId } ?: return
        // remove drops the first element equal to cartGoods, searching only this shop's cart.
        cart.products.remove(cartGoods)
        // Dropping the emptied cart keeps getShopCarts free of carts with no lines.
        if (cart.products.isEmpty()) shopCarts.remove(cart)
    }

    /** "12.00" for one price, "12.00-20.00" for a range over the goods' products; null without products. */
    fun getGoodsMinMaxPrice(goods: Goods): String? {
        val prices = goods.products.map { it.salePrice.toDouble() }
        // min and max read the same parsed list, so once min exists, max exists too.
        val min = prices.minOrNull() ?: return null
        val max = prices.maxOrNull()!!
        return if (min == max) min.ext_formatAmount() else min.ext_formatAmount() + "-" + max.ext_formatAmount()
    }

    /** No bank card is kept on the device; the card lists come from the server. */
    fun getBindCardInfo(): Any? = null

    fun getCreditCardNo(): String = ""

    /** The text for a bank-card payment status ("02", paid, is handled by the callers). */
    fun getOrderStatus(status: Int): String = when (status) {
        // Only 0, 1 and 4 have their own text; every other code, 2 and 3 included, maps to the
        // failure text.
        0 -> "订单未支付"
        1 -> "订单处理中"
        4 -> "订单已关闭"
        else -> "支付失败"
    }

    /**
     * Modes without a case get an empty label.
     */
    fun getPayModeText(payMode: Int): String = when (payMode) {
        2 -> "支付宝"
        4 -> "微信"
        9 -> "会员卡"
        10 -> "银行卡"
        else -> ""
    }

    /** The text for an Alipay resultStatus. */
    fun getZfbResultText(resultStatus: Int): String = when (resultStatus) {
        // Codes outside these seven get the generic failure text.
        9000 -> "支付成功"
        8000 -> "正在处理中"
        4000 -> "订单支付失败"
        5000 -> "重复请求"
        6001 -> "已取消支付"
        6002 -> "网络连接出错"
        6004 -> "支付结果未知"
        else -> "支付失败"
    }

    /**
     * Any level other than 2 and 3, including 0 or unknown codes, uses the level-1 background.
     */
    fun getVipLevelBg(levelCode: Int): Int = when (levelCode) {
        2 -> R.drawable.bg_vip_level_2
        3 -> R.drawable.bg_vip_level_3
        else -> R.drawable.bg_vip_level_1
    }

    /** The order a points entry comes from: 1 a mall order, 2 a scan-to-buy order. */
    fun getOrderTypeText(resource: String): String = when (resource) {
        "1" -> "商城订单"
        "2" -> "扫码购订单"
        else -> "其他"
    }

    /** How the points moved: 1 earned by spending, 2 used to pay. */
    fun getIntegralFromText(type: String): String = when (type) {
        "1" -> "消费获得"
        "2" -> "积分抵现"
        else -> "其他"
    }

    /**
     * True when at least one line has a running activity; an empty list gives false.
     */
    fun isHaveActivity(cartGoods: ArrayList<ScanBuyCartGoods>): Boolean = cartGoods.any { getProductActivity(it) != null }

    fun isHaveActivity(shopCart: ShopCart): Boolean = shopCart.products.any { getProductActivity(it) != null }

    fun getProductActivity(goods: ScanBuyCartGoods): GoodsActivity? = activityOf(goods.onlineActivityInfo)

    fun getProductActivity(goods: CartGoods): GoodsActivity? = activityOf(goods.onlineActivityInfo)

    /** The goods' activity (JSON of GoodsActivity) while now is within its start and end time. */
    private fun activityOf(info: String?): GoodsActivity? {
        // Empty or null info means no activity, without any parsing.
        if (TextUtils.isEmpty(info)) return null
        // JSON that yields no object also means no activity.
        val activity = AppBusManager.fromJson(info, GoodsActivity::class.java) ?: return null
        // Making a formatter per call keeps SimpleDateFormat's mutable parse state unshared
        // between callers.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Both bounds use the same pattern that newOrder writes createTime in; a time in any other
        // format makes parse throw rather than return null.
        return if (SoftKeyboardUtil.isEffectiveDate(Date(), format.parse(activity.startTime), format.parse(activity.endTime))) activity else null
    }
}
