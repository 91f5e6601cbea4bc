/*
 * Drives one order payment from a PayInfo argument to a posted OrderPayEvent. initView copies the
 * order number, mode, sign data and amount out of the arguments, then either reports success at
 * once for mode 9 or dispatches through switchPayMode. Mode 2 fetches Alipay data from the
 * presenter, checks permissions and calls the presenter's aliPay. Mode 4 turns signData into a
 * WeChat PayReq, whose result comes back as a WeixinPayResultEvent and, on success, starts polling
 * the order-query endpoint every 3000 ms. Most outcomes end in showPayPayResult, which posts the
 * status and removes this fragment, after which onDestroy stops the timer.
 */
package com.welbelix.mall.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alipay.sdk.app.EnvUtils
import com.welbelix.baselib.fragment.BaseTitleBarCustomFragment
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.RxTimer
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.ext_putJsonExtra
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.OrderPayEvent
import com.welbelix.mall.listener.WeixinPayResultEvent
import com.welbelix.mall.mvp.contract.PayManagerContract
import com.welbelix.mall.mvp.model.bean.OrderPayBean
import com.welbelix.mall.mvp.model.bean.PayInfo
import com.welbelix.mall.mvp.model.bean.WeiXinPayInfo
import com.welbelix.mall.mvp.presenter.PayManagerPresenter
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class PayManagerFragment : BaseTitleBarCustomFragment<PayManagerContract.View, PayManagerPresenter>(),
    PayManagerContract.View {


    /**
     * Mode codes read by switchPayMode: 2 goes to Alipay, 4 to WeChat and 10 to
     * requestBankCardPay; initView replaces this default from the arguments.
     */
    var payMode: Int = 2
    var isDoingPay: Boolean = false
    /**
     * 查询订单状态
     */
    val rxTimer: RxTimer = RxTimer()
    /**
     * These hold empty defaults until initView copies them from the argument; signData is later
     * overwritten by onGetAliPayData or onOrderPaySuccess, so it holds whatever the latest server
     * step returned.
     */
    var orderSn: String = ""
    var signData = ""
    var amount = ""

    /**
     * Built from the empty defaults at construction and replaced wholesale in initView.
     */
    var payInfo: PayInfo = PayInfo(orderSn, payMode, signData)


    companion object {
        const val MAX_CHECK_COUNT = 5
        const val RC_ALIPAY_PERM = 100
        const val TAG = "PayManager"
        const val PAY_STATUS = "pay_status"
        fun newInstance(
            payInfo: PayInfo
        ): PayManagerFragment {
            val bundle = Bundle()
            // Stores the PayInfo as JSON under its class key; initView reads it back with the same
            // key.
            bundle.ext_putJsonExtra(payInfo)

            val fragment = PayManagerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onGetAliPayData(result: String) {
        signData = result
        requestAliPayPermissions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Puts the Alipay SDK in its production environment before the base onCreate runs, so it
        // is set before any payment call.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE)
        super.onCreate(savedInstanceState)
    }

    override fun onOrderPaySuccess(result: OrderPayBean.Result) {
        signData = result.notifyStr
        orderSn = result.orderSn
        // If either server field is empty, no SDK call is made and status 10051 is posted straight
        // away.
        if (TextUtils.isEmpty(signData) || TextUtils.isEmpty(orderSn)) {
            /**
             * 服务器加签发生了错误，提示支付失败
             */
            toast(getString(R.string.the_server_is_busy))
            showPayPayResult(10051)
        } else {
            /**
             * 根据支付方式，发起支付
             */
            switchPayMode()
        }
    }


    override fun getPresenter(): PayManagerPresenter {
        return PayManagerPresenter()
    }

    override fun initView() {
        super.initView()
        titleBar.visibility = View.GONE
        // Throws if the fragment was created without the bundle that newInstance sets.
        payInfo = arguments!!.ext_getFromJsonWithClassKey(PayInfo::class.java) as PayInfo
        orderSn = payInfo.orderSn
        payMode = payInfo.payMode
        signData = payInfo.paySignData
        amount = payInfo.amount
        /**
         * payMode 为 9 时无需三方支付，直接显示支付成功
         * 其他支付方式按支付模式发起三方支付
         */
        if (payMode == 9) {
            showPayPayResult(ErrorStatus.SUCCESS)
        } else {
            switchPayMode()
        }
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun layoutContentId(): Int {
        return R.layout.activity_pay_manager
    }

    override fun lazyLoad() {

    }

    override fun onCheckOrderPaySuccess(payStatus: Int) {
        // Only SUCCESS or 10051 end the flow; any other status leaves the timer running, so the
        // next tick queries again.
        if (ErrorStatus.SUCCESS == payStatus || 10051 == payStatus) {
            showPayPayResult(payStatus)
        }
    }

    /**
     * 显示支付结果
     */
    private fun showPayPayResult(payStatus: Int) {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state; removal leads to onDestroy, which cancels any polling still running.
        multipleStatusView?.showContent()
        val orderPayEvent = OrderPayEvent()
        orderPayEvent.payStatus = payStatus
        EventBus.getDefault().post(orderPayEvent)
        if (activity != null
            && activity!!.supportFragmentManager != null
        ) {
            activity!!.supportFragmentManager
                .beginTransaction()
                .remove(this@PayManagerFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rxTimer.cancel()
        // Passing null removes every pending callback and message on the shared main handler, not
        // only ones this fragment posted.
        AppContext.getInstance().mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onAliPaySuccess() {
        showPayPayResult(ErrorStatus.SUCCESS)
    }


    /**
     * 开始轮询查询订单
     */
    fun startPollingCheckOrder() {
        showLoading("")
        rxTimer.interval(
            3000
        ) { recyCount ->
            if (recyCount <= MAX_CHECK_COUNT - 1) {
                // The path string doubles as the request type tag that showError and
                // dismissLoading match on.
                mPresenter.checkOrderPay(orderSn, "/platform/payeco/queryOrder")
            } else {
                /**
                 * 超过最大次数，显示失败信息
                 */
                showPayPayResult(10028)
            }

        }
    }

    /**
     * 网络请求错误的时候，出现以下结果
     */
    override fun showError(errorMsg: String, errorCode: Int, type: String) {
        super.showError(errorMsg, errorCode, type)
        // "alipay" is the tag passed to aliPay in requestAliPayPermissions; the else branch
        // removes the fragment without posting any OrderPayEvent.
        when (type) {
            "/platform/payeco/queryOrder" -> {
                //查询订单出错，显示支付结果
                showPayPayResult(10028)
            }

            "alipay" -> {
                showPayPayResult(10051)
            }
            else -> {
                if (activity != null && activity!!.supportFragmentManager != null) {
                    activity!!.supportFragmentManager.beginTransaction()
                        .remove(this@PayManagerFragment)
                        .commitAllowingStateLoss()
                }
            }

        }

    }

    /**
     * 请求网络的时候，出现loading调用
     */
    override fun dismissLoading(errorMsg: String, errorCode: Int, type: String) {
        // A successful query at count 2, for example, keeps the loading view up for the next tick;
        // otherwise showContent in showPayPayResult replaces it.
        if ("/platform/payeco/queryOrder" == type) {
            //轮询查询订单时，只在最后一次请求成功后关闭loading
            if (ErrorStatus.SUCCESS == errorCode && rxTimer.getRecyCount() > MAX_CHECK_COUNT - 1) {
                super.dismissLoading(errorMsg, errorCode, type)
            }
        } else {
            super.dismissLoading(errorMsg, errorCode, type)
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logs the request and result codes; no payment state changes here.
        logTools.d(requestCode)
        logTools.d(resultCode)
    }


    /**
     * 根据支付模式，进行相对应的处理
     */
    private fun switchPayMode() {


        // Any mode other than 2, 4 or 10 does nothing, leaving the fragment in place with no
        // result posted.
        when (payMode) {

            2 -> {
                mPresenter.getAliPayData(amount)
            }
            10 -> {
                requestBankCardPay()
            }

            4 -> {

                requestWeixinPay()
            }
        }


    }

    private fun requestBankCardPay() {

    }

    /**
     * 发起微信支付
     */
    fun requestWeixinPay() {
        //发起微信支付
        val weiXinPayInfo = AppBusManager.fromJson(signData, WeiXinPayInfo::class.java)
        // If signData does not parse, the whole block is skipped and no result is posted.
        logTools.d(weiXinPayInfo?.appid)

        if (weiXinPayInfo != null) {

            val api = WXAPIFactory.createWXAPI(activity!!,weiXinPayInfo.appid)
            // The SDK needs the app registered before sendReq; the app id is also kept in
            // AppBusManager.
            api.registerApp(weiXinPayInfo.appid)
            AppBusManager.setAppId(weiXinPayInfo.appid)
            // An older WeChat install only gets a toast; no status is posted and the fragment
            // stays.
            if (api.wxAppSupportAPI >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                val req = PayReq()
                req.appId = weiXinPayInfo.appid
                req.partnerId = weiXinPayInfo.partnerid
                req.prepayId = weiXinPayInfo.prepayid
                req.nonceStr = weiXinPayInfo.noncestr
                req.timeStamp = weiXinPayInfo.timestamp
                req.packageValue = weiXinPayInfo.package1
                req.sign = weiXinPayInfo.sign
                val sent = api.sendReq(req)
                // sendReq returning true only means the request was handed to WeChat; the outcome
                // arrives later through onWeixinPayResultEvent.
                if (!sent) {
                    showPayPayResult(10051)
                }
            } else {
                toast(getString(R.string.wechat_version_too_low))
            }
        }
    }

    /**
     * Delivered on the main thread; a client-side success is not posted directly, as polling
     * confirms the order status first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeixinPayResultEvent(event: WeixinPayResultEvent) {
        isDoingPay = true
        if (event.isPaySuccess) {
            /**开始轮询，查询订单状态
             */
            startPollingCheckOrder()
        } else {
            /* 微信支付未成功，显示支付失败 */
            showPayPayResult(10051)
        }
    }

    /**
     * 阿里支付，动态申请权限，电话状态权限和写存储的权限
     */
    @AfterPermissionGranted(RC_ALIPAY_PERM)
    private fun requestAliPayPermissions() {

        // With @AfterPermissionGranted, EasyPermissions runs this method again once both
        // permissions are granted and the result is forwarded to it, so aliPay is called on that
        // second pass; a denial posts no result here.
        if (EasyPermissions.hasPermissions(
                activity!!, *arrayOf(
                    Manifest.permission.READ_PHONE_STATE, // 必须，阿里支付
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            //发起阿里支付
            mPresenter.aliPay(signData, "alipay")
        }

        else {
            EasyPermissions.requestPermissions(
                this,
                "请求电话等权限",
                RC_ALIPAY_PERM,
                *arrayOf(
                    Manifest.permission.READ_PHONE_STATE, // 必须，阿里支付
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

}
