/*
 * Runs the order confirmation screen for a scan-to-buy cart. The cart and shop arrive as JSON
 * extras; initView totals them, applies per-product activity prices and builds the order body in
 * send. initData asks the presenter for the points rule, and its answer sets how many points may
 * be spent. Confirm either creates an order through the presenter or reuses the stored orderSn and
 * signData, then hosts PayManagerFragment. Pay outcomes come back through onActivityResult or the
 * event bus and open ScanBuyPayResultActivity. Toggling points or changing the pay mode clears
 * signData, so the next confirm builds a new order.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import com.google.gson.reflect.TypeToken
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.fragment.BaseBottomPopup
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.ext_createJsonKey
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_formatAmount
import com.welbelix.baselib.utils.ext_formatDiscount
import com.welbelix.mall.R
import com.welbelix.mall.listener.OrderPayEvent
import com.welbelix.mall.mvp.contract.ScanBuyOrderInfoContract
import com.welbelix.mall.mvp.model.bean.CreateScanBuyOrderBean
import com.welbelix.mall.mvp.model.bean.GetIntegralRuleBean
import com.welbelix.mall.mvp.model.bean.Item
import com.welbelix.mall.mvp.model.bean.PayInfo
import com.welbelix.mall.mvp.model.bean.ScanBuyCartGoods
import com.welbelix.mall.mvp.model.bean.ScanBuyPayResult
import com.welbelix.mall.mvp.model.bean.ShopInfo
import com.welbelix.mall.mvp.presenter.ScanBuyOrderInfoPresenter
import com.welbelix.mall.ui.adapter.ScanBuyOrderInfoChildAdapter
import com.welbelix.mall.ui.fragment.PayManagerFragment
import com.welbelix.mall.ui.fragment.SelectPayModeBottomPopup
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.activity_scan_buy_order_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * create an instance of this class,include:\n
 *  1.confirm total amount and discount amount\n
 *  2.product detail view\n
 *  3.select payMode\n
 *  4.calculate amount which we should consider more:\n
 *   1).original amount which without discount \n
 *   2).integral points which can be used as cash \n
 *   3).member card pay status
 */
class ScanBuyOrderInfoActivity : BaseTitleBarCustomActivity<ScanBuyOrderInfoContract.View, ScanBuyOrderInfoPresenter>(), ScanBuyOrderInfoContract.View,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes are matched in onActivityResult; CART_GOODS_LIST is the intent extra key for
     * the cart JSON.
     */
    companion object {
        const val CART_GOODS_LIST = "cart_goods_list"
        const val TAG = "ScanBuyOrderInfoActivity"
        /**
         * Used when opening the result screen after a non-success status; an OK result from it
         * shows the payment fragment again for the same order.
         */
        const val FOR_REPAY = 11
        const val FOR_SUCCESS_NEXT = 12
        const val FOR_PAY_RESULT = 15

        /**
         * @param activity for start new activity
         * @param cartGoodsList list for  buy
         * @param shopInfo shop the order is placed in
         */
        fun launchWithCartGoodses_ShopInfo(activity: Activity, cartGoodsList: ArrayList<ScanBuyCartGoods>, shopInfo: ShopInfo, requestCode: Int) {
            // The shop travels under the key from ext_createJsonKey(ShopInfo::class.java), which
            // fromJsonWithClassKey reads back in initView, initData and showPayPayResult.
            activity.startActivityForResult(Intent(activity, ScanBuyOrderInfoActivity::class.java)
                    .putExtra(CART_GOODS_LIST, AppBusManager.toJson(cartGoodsList))
                    .putExtra(ext_createJsonKey(ShopInfo::class.java), AppBusManager.toJson(shopInfo)), requestCode)
        }
    }


    /**
     * Formatted cash value of usePoints; set only when the rule allows a positive point count,
     * otherwise it stays null and the points checkbox leaves the amount unchanged.
     */
    var pointToCash: String? = null
    /**
     * Order request body built in initView; confirm rewrites its points, discountPrice and payType
     * before each create call.
     */
    var send: CreateScanBuyOrderBean.Send? = null
    /**
     * Starts as the retail total and is overwritten with the activity-price total by
     * handlerActivity when any product has an activity.
     */
    var totalRealAmount: Double = 0.0 //order amount before shop discount and points


    var usePoints: Int? = null //avaliable usePoints
    var memberCardPayStatus = 1 //member card payStatus: 1 by default, set to 0 or -1 from the integral rule
    /**
     * Replaced by the icon of the item picked in the pay mode popup, and sent as Send.payType and
     * in PayInfo.
     */
    var payMode: Int = 2  //default payMode
    /**
     * orderSn and signData come from the created order; when both are non-empty, confirm reopens
     * payment instead of creating another order.
     */
    var orderSn = ""
    var signData = ""

    /**
     * set order real pay amount
     * */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Cleared so the next confirm creates a fresh order that carries the new points choice.
        signData = ""
        if (!isChecked) {
            tvRealAmount.text = totalRealAmount.ext_formatAmount()
        } else {
            if (!TextUtils.isEmpty(pointToCash)) {
                // Example: totalRealAmount 50.0 and pointToCash "5.00" show 45.00; when
                // pointToCash is empty the label is left unchanged.
                tvRealAmount.text = (totalRealAmount - pointToCash!!.toDouble()).ext_formatAmount()
            }
        }
    }


    /**
     * Derives the spendable points and memberCardPayStatus from the rule, using totalRealAmount
     * already set by initView. Status is -1 with no clear time or a zero balance, 0 when the
     * balance is below the amount due, and 1 when the balance covers the amount after points.
     * Example: amount 20.0, maxPercentPoint 0.5, pointToCash 2 and 1501 points give a cap of 2000,
     * so 1501 is kept, rounded down to 1500 and worth 1500 / 200 = 7.5.
     */
    override fun onGetIntegralRuleSuccess(result: GetIntegralRuleBean.Result) {

        if (TextUtils.isEmpty(result.clearTime)) {
            memberCardPayStatus = -1
            return
        }

        // This first status ignores points; it is recomputed below once points turn out to be
        // usable.
        if (result.availableAmount.toDouble() == 0.0) {
            memberCardPayStatus = -1
        } else if ((totalRealAmount - result.availableAmount.toDouble()) > 0) {
            memberCardPayStatus = 0
        }

        // Too few points keeps the points row hidden, and the status from above stands.
        if (result.point < result.minPointUse) return

        // A zero ratio returns here, before the modulo and division below.
        if (result.pointToCash == 0) return

        usePoints = result.point
        // Because the cash value is points / (pointToCash * 100), this cap limits the points' cash
        // to maxPercentPoint of the amount.
        var tempUsePoints = (totalRealAmount * 100 * result.maxPercentPoint.toDouble() * (result.pointToCash)).toInt()

        if (result.point > tempUsePoints) {
            usePoints = tempUsePoints
        }

        // Rounds down to a multiple of pointToCash so the cash value stays whole in the rule's
        // unit.
        val remander = usePoints!! % result.pointToCash
        if (remander != 0) {
            usePoints = usePoints!! - remander
        }

        // Zero points leaves the row hidden and pointToCash null.
        if (usePoints!! <= 0) return
        val avaliableAmount = usePoints!!.toDouble() / (result.pointToCash * 100)
        pointToCash = avaliableAmount.ext_formatAmount()
        rlIntegral.visibility = View.VISIBLE
        tvIntegral.text = usePoints.toString()
        tvIntegralAmount.text = pointToCash

        // Recomputed with the points' cash deducted, so the status can rise to 1 here.
        if (result.availableAmount.toDouble() == 0.0) {
            memberCardPayStatus = -1
        } else if ((totalRealAmount - pointToCash!!.toDouble() - result.availableAmount.toDouble()) > 0) {
            memberCardPayStatus = 0
        } else {
            memberCardPayStatus = 1
        }
    }

    /**
     * Needs send from initView and orderSn from the created order. A success status also sets
     * RESULT_OK for the screen that launched this one.
     */
    private fun showPayPayResult(payStatus: Int) {
        val shopInfo = AppBusManager.fromJsonWithClassKey(intent, ShopInfo::class.java)
        val scanBuyPayResult = ScanBuyPayResult(payStatus, send!!.discountPrice, send!!.productCount, orderSn, shopInfo!!.shopId, shopInfo.shopName, shopInfo.shopDiscount)
        if (payStatus == ErrorStatus.SUCCESS) {
            ScanBuyPayResultActivity.launchWithPayResult(this, scanBuyPayResult, FOR_SUCCESS_NEXT)
            setResult(RESULT_OK)
        } else {
            ScanBuyPayResultActivity.launchWithPayResult(this, scanBuyPayResult, FOR_REPAY)
        }
    }

    /**
     * start pay Manager frag
     * */
    override fun onCreateScanBuyOrderSuccess(result: CreateScanBuyOrderBean.Result) {
        // Stores the order number and notifyStr so confirm and a repay can reuse them.
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved.
        signData = result.notifyStr
        orderSn = result.orderSn
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentPay, PayManagerFragment.newInstance(PayInfo(result.orderSn, payMode, result.notifyStr)))
                .commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                FOR_PAY_RESULT -> {
                    // 10051 is used when the extra is absent; a null data intent throws here.
                    val payResult = data!!.getIntExtra("pay_status", 10051)
                    showPayPayResult(payResult)
                }
                //重新支付
                FOR_REPAY -> {
                    // Repays the existing order with the stored sign data; no new order is
                    // created.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragmentPay, PayManagerFragment.newInstance(PayInfo(orderSn, payMode, signData)))
                            .commitAllowingStateLoss()
                }
                //支付完成之后
                FOR_SUCCESS_NEXT -> {
                    // Closes this screen after the success screen returns OK.
                    finish()
                }
            }

        } else {
            // Any non-OK result shows the content view again.
            multipleStatusView.showContent()
        }
    }

    /**
     * Delivered on the main thread because the handler starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderPayEvent(event: OrderPayEvent) {
        showPayPayResult(event.payStatus)
    }

    override fun getPresenter(): ScanBuyOrderInfoPresenter {
        return ScanBuyOrderInfoPresenter()
    }


    /**
     * init data
     * */
    override fun initData() {
        // The shop extra must be present; the rule result arrives in onGetIntegralRuleSuccess or
        // the presenter's error path.
        val shopInfo = AppBusManager.fromJsonWithClassKey(intent, ShopInfo::class.java)!!
        mPresenter.getIntegralRule(shopInfo.shopId)
    }

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.confirm_order)
        //from intent, shop discount is fixed to no discount
        val shopInfo = AppBusManager.fromJsonWithClassKey(intent, ShopInfo::class.java)
        // Forcing 1F means every discount figure below is computed at full price.
        shopInfo?.shopDiscount = 1F

        tvShopName.text = shopInfo!!.shopName
        tvAddress.text = "${shopInfo.province}${shopInfo.city}${shopInfo.area}${shopInfo.address}"
        tvDiscount.text = getString(R.string.audience) + "${(shopInfo.shopDiscount * 10).ext_formatDiscount()}" + getString(R.string.fold)


        //when discount is full,then hide it
        if (shopInfo.shopDiscount == 1F) {
            tvDiscount.visibility = View.GONE
        }


        // TypeToken keeps the list's element type so Gson builds ScanBuyCartGoods items.
        val cartGoodsListType = object : TypeToken<ArrayList<ScanBuyCartGoods>>() {}.type
        val cartGoodsList = AppBusManager.fromJson<ArrayList<ScanBuyCartGoods>>(intent.getStringExtra(CART_GOODS_LIST), cartGoodsListType)!!

        //total amount base shopCart
        var totalAmount = 0.0
        var totalCount = 0
        cartGoodsList.forEach {
            // Example: "3.50" x 2 and "1.00" x 1 give 8.0 and a count of 3.
            totalAmount += (it.retailPrice.toDouble()) * (it.buyNum)
            totalCount += it.buyNum
        }
        tvTotalNum.text = getString(R.string.scan_code_shop_count_start) + "${totalCount}" + getString(R.string.piece_num)
        tvOrderUnit.text = AppBusManager.getAmountUnit()
        tvTotalAmount.text = totalAmount.ext_formatAmount()
        totalRealAmount = totalAmount

        tvDiscountUnit.text = AppBusManager.getAmountUnit()
        // With shopDiscount at 1F this shows zero unless calculateActivityDiscount overwrites it.
        tvDiscountAmount.text = ((1.0 - shopInfo.shopDiscount.ext_formatDiscount()) * totalAmount).ext_formatAmount()
        tvUnit.text = AppBusManager.getAmountUnit()
        tvRealAmount.text = (shopInfo.shopDiscount.ext_formatDiscount() * totalAmount).ext_formatAmount()
        tvPayMode.text = MallBusManager.getPayModeText(payMode)

        //if HasActivity
        val productList = ArrayList<CreateScanBuyOrderBean.Product>()
        cartGoodsList.forEach {
            productList.add(CreateScanBuyOrderBean.Product(it.productId, it.buyNum, it.retailPrice))
        }
        // handlerActivity returns null when no product has an activity; the fallback body then
        // carries the retail totals.
        send = handlerActivity(cartGoodsList, shopInfo)
                ?: CreateScanBuyOrderBean.Send(shopInfo.shopId, totalCount, totalAmount.ext_formatAmount(), shopInfo.shopDiscount, (shopInfo.shopDiscount.ext_formatDiscount() * totalAmount).ext_formatAmount(), payMode, productList)

        rvGoods.layoutManager = LinearLayoutManager(this@ScanBuyOrderInfoActivity)
        rvGoods.adapter = ScanBuyOrderInfoChildAdapter(this@ScanBuyOrderInfoActivity, cartGoodsList)

        //totalAmount - activityAmount- discount
        calculateActivityDiscount(cartGoodsList, totalAmount, shopInfo)
    }

    /**
     * handlerActivity if suport and return result
     * */
    private fun handlerActivity(cartGoods: ArrayList<ScanBuyCartGoods>, shopInfo: ShopInfo): CreateScanBuyOrderBean.Send? {
        // Each product is priced at its activity discountPrice when it has one, otherwise at
        // retailPrice. Example: retail 10 x 2 with activity price 8 adds 16.
        if (!MallBusManager.isHaveActivity(cartGoods)) return null
        var activityAmount = 0.0
        val productList = ArrayList<CreateScanBuyOrderBean.Product>()
        var totalCount = 0
        cartGoods.forEach {
            val productActivity = MallBusManager.getProductActivity(it)
            if (productActivity != null) {
                activityAmount += productActivity.discountPrice.toDouble() * (it.buyNum)
                productList.add(CreateScanBuyOrderBean.Product(it.productId, it.buyNum, productActivity.discountPrice))
            } else {
                activityAmount += it.retailPrice.toDouble() * (it.buyNum)
                productList.add(CreateScanBuyOrderBean.Product(it.productId, it.buyNum, it.retailPrice))
            }
            totalCount += it.buyNum
        }

        // Later point caps and confirm amounts are based on this activity total, not on the retail
        // total.
        this.totalRealAmount = activityAmount
        tvRealAmount.text = (shopInfo.shopDiscount.ext_formatDiscount() * activityAmount).ext_formatAmount()

        return CreateScanBuyOrderBean.Send(shopInfo.shopId, totalCount, activityAmount.ext_formatAmount(), shopInfo.shopDiscount, (activityAmount * shopInfo.shopDiscount.ext_formatDiscount()).ext_formatAmount(), payMode, productList)
    }

    /**
     * calculateActivityDiscount only suport after amount sunmmed
     * .
     * */
    private fun calculateActivityDiscount(cartGoods: ArrayList<ScanBuyCartGoods>, amount: Double, shopInfo: ShopInfo) {
        if (!MallBusManager.isHaveActivity(cartGoods)) return
        var activityAmount = 0.0
        cartGoods.forEach {
            val productActivity = MallBusManager.getProductActivity(it)
            if (productActivity != null) {
                activityAmount += productActivity.discountPrice.toDouble() * (it.buyNum)
            } else {
                activityAmount += it.retailPrice.toDouble() * (it.buyNum)
            }
        }
        // Subtracts the shop-discount share of the activity total from the saving. Example: retail
        // 20, activity 16 and shopDiscount 1 give 4; a result of zero or less shows 0.
        val discountAmount = (amount - activityAmount) - (1.0 - shopInfo.shopDiscount.ext_formatDiscount()) * activityAmount
        if (discountAmount > 0) {
            tvDiscountAmount.text = discountAmount.ext_formatAmount()
        } else {
            tvDiscountAmount.text = 0.0.ext_formatAmount()
        }
    }

    /**
     * setOnClickListener
     * */
    override fun initListener() {
        rlPayMode.setOnClickListener(this@ScanBuyOrderInfoActivity)
        btnConfirm.ext_doubleClick(this@ScanBuyOrderInfoActivity)   //注意这里使用的是防止重复点击事件

        rlIntegral.setOnClickListener(this@ScanBuyOrderInfoActivity)
        // Toggling the checkbox, directly or through the rlIntegral row, goes to onCheckedChanged.
        cbPointSelect.setOnCheckedChangeListener(this)
    }

    private fun showSelectPayModeBottomPopup() {
        val builder = BaseBottomPopup.Builder(SelectPayModeBottomPopup.newInstance(payMode))
                .setOnPopupDismissListener(object : BaseBottomPopup.OnPopupDismissListener {
                    override fun onPopupDismiss(result: Bundle?) {
                        // A null bundle or empty JSON leaves the pay mode as it was.
                        if (result != null) {
                            val jsonStr = result.getString(ext_createJsonKey(Item::class.java))
                            if (!TextUtils.isEmpty(jsonStr)) {
                                val item = AppBusManager.fromJson<Item>(jsonStr, Item::class.java)
                                tvPayMode.text = item?.content!!
                                // Only a real change clears signData, so picking the same mode
                                // keeps the existing order reusable.
                                if (payMode != item.icon) {
                                    payMode = item.icon
                                    signData = ""
                                }
                            }
                        }
                    }
                })
        builder.create().show(supportFragmentManager, "area_mode")
    }

    /**
     * click payMode and other
     * */
    override fun onClick(v: View?) {
        // Branches compare the clicked view with the bound view references.
        when (v) {
            rlPayMode -> {  //pay mode
                showSelectPayModeBottomPopup()
            }
            //determine order
            btnConfirm -> {

                // An order already exists for the current choices, so payment reopens without a
                // new create call.
                if (!TextUtils.isEmpty(orderSn) && !TextUtils.isEmpty(signData)) {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragmentPay, PayManagerFragment.newInstance(PayInfo(orderSn, payMode, signData)))
                            .commitAllowingStateLoss()
                    return
                }

                val cbIsSelected = cbPointSelect.isChecked

                //set really pointToCash amount
                if (cbIsSelected) {
                    // Example: totalRealAmount 20.0 and pointToCash "7.50" give discountPrice
                    // 12.50; an empty pointToCash keeps the earlier discountPrice.
                    send!!.usePoints = usePoints
                    send!!.pointToCash = pointToCash

                    if (!TextUtils.isEmpty(pointToCash)) {
                        send!!.discountPrice = (totalRealAmount - pointToCash!!.toDouble()).ext_formatAmount()
                    }
                } else {
                    // Unticked after an order with points: the next order goes without them.
                    send!!.usePoints = null
                    send!!.pointToCash = null
                    send!!.discountPrice = totalRealAmount.ext_formatAmount()
                }
                send!!.payType = payMode
                // On success the presenter calls onCreateScanBuyOrderSuccess, which stores orderSn
                // and signData and shows payment.
                mPresenter.createScanBuyOrder(send!!, "/platform/scporder/genOrder")
            }
            rlIntegral -> cbPointSelect.toggle()

        }
    }

    override fun layoutContentId(): Int = R.layout.activity_scan_buy_order_info
}
