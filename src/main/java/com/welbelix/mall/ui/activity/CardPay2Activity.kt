/*
 * Runs a two-step card payment screen. It loads the user's debit cards and then their credit
 * cards, shows the first of each, and requests an SMS code for the entered amount. It then submits
 * the payment and, when the status is "02", follows up with proxyPay before opening the result
 * screen. The chosen cards, the SMS-code result and the card-pay result live in activity fields
 * that later steps read with !!, so the steps must run in that order. Presenter callbacks arrive
 * through the inner view class, card picks come back through onActivityResult, and bind or unbind
 * events reload both lists.
 */
package com.welbelix.mall.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.BindCardSuccessEvent
import com.welbelix.mall.listener.OrderPayEvent
import com.welbelix.mall.listener.UnBindCardSuccessEvent
import com.welbelix.mall.mvp.model.bean.CardPayBean2
import com.welbelix.mall.mvp.model.bean.CreditCard
import com.welbelix.mall.mvp.model.bean.DebitCard
import com.welbelix.mall.mvp.model.bean.GetPaySmsCodeBean
import com.welbelix.mall.mvp.model.bean.PayResult
import com.welbelix.mall.mvp.presenter.CardPayPresenter
import com.welbelix.mall.utils.MallBusManager
import kotlinx.android.synthetic.main.activity_card_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardPay2Activity : BaseTitleBarCustomActivity<CardPay2Activity.CardPayView, CardPayPresenter>(), View.OnClickListener {
    /**
     * Set by onGetPaySmsCodeSuccess. Once it is non-null, the submit button stops requesting a
     * code and pays instead, using this result's smId and merchOrderId.
     */
    var result: GetPaySmsCodeBean.Result? = null

    companion object {
        const val FOR_DEBIT_CARD = 12
        const val FOR_CREDIT_CARD = 11
        const val TAG = "cardPay"
        /**
         * Passes an empty string under the TAG extra, and nothing in this class reads that extra.
         */
        fun launch(context: Context) {
            launchWithStr(context, "")
        }

        fun launchWithStr(context: Context, str: String) {
            val intent = Intent(context, CardPay2Activity::class.java)
                .putExtra(TAG, str)
            context.startActivity(intent)
        }
    }

    /**
     * Chooses by request path: a failed debit or credit list load shows the same bind-card prompt
     * as an empty list and closes the screen, while other paths only get the base handling.
     */
    override fun showError(errorMsg: String, errorCode: Int, type: String) {
        super.showError(errorMsg, errorCode, type)
        when (type) {
            "/platform/settlementCard/list" -> {
                toast(this, "请绑定储蓄卡")
                finish()
            }
            "/platform/creditCard/list" -> {
                toast(this, "请绑定信用卡")
                finish()
            }
        }
    }

    inner class CardPayView : CardPayPresenter.CardPayView() {
        override fun onProxyPaySuccess() {
            super.onProxyPaySuccess()
            toast(this@CardPay2Activity, "支付成功")
            EventBus.getDefault().post(OrderPayEvent().apply { payStatus = ErrorStatus.SUCCESS })
            // payResult!! relies on onCardPay2Success having stored the result before it called
            // proxyPay.
            PayResultActivity.launchWithPayResult(this@CardPay2Activity, PayResult(ErrorStatus.SUCCESS, payResult!!.orderId, "", "", etAmount.text.toString().trim()))
            finish()
        }

        override fun onCardPay2Success(result: CardPayBean2.Result) {
            super.onCardPay2Success(result)
            payResult = result
            // Only status "02" goes on to proxyPay. Any other status must parse with toInt() to
            // look up its message, and is then posted and shown as pay status 10051.
            when (result.status) {
                "02" -> {
                    // Mixes both cards: the debit card number and name, and the credit cardholder
                    // name and ID. Both !! rely on the cards chosen before the SMS step.
                    mPresenter.proxyPay(
                        currentDebitCard!!.bankCard, currentCreditCard!!.cardholderName, etAmount.text.toString(),
                        currentDebitCard!!.bankCardName, currentCreditCard!!.idCard, result.merchOrderId)
                }
                else -> {
                    toast(this@CardPay2Activity, MallBusManager.getOrderStatus(result.status.toInt()))
                    EventBus.getDefault().post(OrderPayEvent().apply { payStatus = 10051 })
                    PayResultActivity.launchWithPayResult(this@CardPay2Activity, PayResult(10051, result.orderId, "", "", etAmount.text.toString().trim()))
                    finish()
                }
            }
        }

        override fun onGetPaySmsCodeSuccess(result: GetPaySmsCodeBean.Result) {
            super.onGetPaySmsCodeSuccess(result)
            toast(this@CardPay2Activity, "发送短信成功")
            this@CardPay2Activity.result = result
            llVfCode.visibility = View.VISIBLE
            btnSubmit.text = "刷卡支付"
            // Locking the amount keeps the value sent with cardPay2 equal to the one the SMS code
            // was requested for.
            etAmount.isEnabled = false
        }

        override fun onGetCreditCardListSuccess(cardList: ArrayList<CreditCard>) {
            super.onGetCreditCardListSuccess(cardList)
            if (cardList.isNotEmpty()) {
                // Keeps only the last four characters for the label, so "1234567890" shows "7890".
                // A card string shorter than four characters makes substring throw.
                val cardNo = cardList[0].creditCard.substring(
                    cardList[0].creditCard
                        .length - 4, cardList[0].creditCard.length)
                etCreditCard.text = cardList[0].creditName + "(" + cardNo + ")"
                currentCreditCard = cardList[0]
            } else {
                toast(this@CardPay2Activity, "请绑定信用卡")
                finish()
            }
        }

        override fun onGetDebitCardListSuccess(cardList: ArrayList<DebitCard>) {
            super.onGetDebitCardListSuccess(cardList)
            if (cardList.isNotEmpty()) {
                val cardNo = cardList[0].bankCard.substring(
                    cardList[0].bankCard
                        .length - 4, cardList[0].bankCard.length)
                etDebitCard.text = cardList[0].bankCardName + "(" + cardNo + ")"
                // The credit list is requested only after a non-empty debit list, so the two loads
                // run in sequence. An empty debit list closes the screen before any credit
                // request.
                mPresenter.getCreditCardList()
                currentDebitCard = cardList[0]
            } else {
                toast(this@CardPay2Activity, "请绑定储蓄卡")
                finish()
            }
        }

        override fun showError(errorMsg: String, errorCode: Int, type: String) {
            super.showError(errorMsg, errorCode, type)
        }

    }

    override fun getMvpView() = CardPayView()

    override fun onClick(v: View?) {
        when (v) {
            btnSubmit -> {
                // Two phases on one button. With no SMS result yet, it validates and requests a
                // code. After the code arrives, it requires the typed code and calls cardPay2 with
                // the credit card's fields, the amount and the SMS result's ids.
                result?.run {
                    currentCreditCard!!.run {
                        // The verification code must be filled in before paying
                        if (etVfCode.text.isEmpty()) {
                            toast(this@CardPay2Activity, tvVfCode.text.toString() + "不能为空")
                            return
                        }
                        mPresenter.cardPay2(cardholderName, idCard, phoneNumber
                            , creditCard, creditName, etAmount.text.toString(), smId, merchOrderId
                            , etVfCode.text.toString().trim(), termValidity)
                    }
                } ?: run {
                    // The pay phase uses currentCreditCard!! without this check, relying on it
                    // having passed here first.
                    if (currentCreditCard == null) {
                        toast(this@CardPay2Activity, "请选择信用卡")
                        return
                    }
                    currentCreditCard!!.run {
                        if (etAmount.text.isEmpty()) {
                            toast(this@CardPay2Activity, "请输入金额")
                            return
                        }
                        // The amount is read as a number and must be at least 100; one that
                        // does not parse counts as 0.
                        if ((etAmount.text.toString().trim().toDoubleOrNull() ?: 0.0) < 100) {
                            toast(this@CardPay2Activity, "金额不能低于100")
                            return
                        }
                        mPresenter.getPaySmsCode(cardholderName, idCard, phoneNumber
                            , creditCard, creditName, etAmount.text.toString())
                    }
                }
            }
            // Opens a picker showing the current selection, and the chosen card comes back in
            // onActivityResult under this request code.
            etDebitCard -> DebitCardListActivity.launchWithDebitCard(this, currentDebitCard, FOR_DEBIT_CARD)
            etCreditCard -> CreditCardListActivity.launchWithCreditCard(this, currentCreditCard, FOR_CREDIT_CARD)
        }
    }

    override fun layoutContentId() = R.layout.activity_card_pay

    override fun getPresenter() = CardPayPresenter()

    /**
     * Both cards are replaced whenever a list loads, and both always hold the first entry of the
     * newest list.
     */
    var currentDebitCard: DebitCard? = null
    var currentCreditCard: CreditCard? = null
    var payResult: CardPayBean2.Result? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK updates a selection, and data!! assumes the picker then returns an
        // Intent. The label keeps the same name-plus-last-four format as the list load.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                FOR_DEBIT_CARD -> {
                    currentDebitCard = data!!.ext_getFromJsonWithClassKey(DebitCard::class.java)
                    val cardNo = currentDebitCard!!.bankCard.substring(
                        currentDebitCard!!.bankCard
                            .length - 4, currentDebitCard!!.bankCard.length)
                    etDebitCard.text = currentDebitCard!!.bankCardName + "(" + cardNo + ")"
                }
                FOR_CREDIT_CARD -> {
                    currentCreditCard = data!!.ext_getFromJsonWithClassKey(CreditCard::class.java)
                    val cardNo = currentCreditCard!!.creditCard.substring(
                        currentCreditCard!!.creditCard
                            .length - 4, currentCreditCard!!.creditCard.length)
                    etCreditCard.text = currentCreditCard!!.creditName + "(" + cardNo + ")"
                }
            }
        }
    }

    override fun initData() {
        // Starts the load chain: debit list first, then the credit list from its success callback.
        mPresenter.getDebitCardList()
    }


    override fun initView() {
        super.initView()
        titleView.text = "收款"
    }

    override fun initListener() {
        // Submit goes through ext_doubleClick, while the two card fields take plain click
        // listeners. All three route to onClick.
        btnSubmit.ext_doubleClick(this)
        etDebitCard.setOnClickListener(this)
        etCreditCard.setOnClickListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindCardSuccessEvent(event: BindCardSuccessEvent) {
        mPresenter.getDebitCardList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnBindCardSuccessEvent(event: UnBindCardSuccessEvent) {
        mPresenter.getDebitCardList()
    }

}
