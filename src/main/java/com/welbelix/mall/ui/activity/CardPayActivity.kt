/*
 * Runs a two-step card payment. It loads the first debit card and then the first credit card, and
 * creates an order of at least 100 on the credit card. It then pays that order with a verification
 * code and withdraws the money to the debit card. The field result decides which step the submit
 * button takes. Each outcome posts an OrderPayEvent, opens PayResultActivity and finishes the
 * screen, and a card list that is empty or fails closes the screen early.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.ext_getFromJsonWithClassKey
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.OrderPayEvent
import com.welbelix.mall.mvp.contract.CardPayContract
import com.welbelix.mall.mvp.model.bean.CardPayBean
import com.welbelix.mall.mvp.model.bean.CardPayBean2
import com.welbelix.mall.mvp.model.bean.CreateOrderBean
import com.welbelix.mall.mvp.model.bean.CreditCard
import com.welbelix.mall.mvp.model.bean.DebitCard
import com.welbelix.mall.mvp.model.bean.GetPaySmsCodeBean
import com.welbelix.mall.mvp.model.bean.PayResult
import com.welbelix.mall.mvp.presenter.CardPayPresenter
import com.welbelix.mall.utils.MallBusManager

import kotlinx.android.synthetic.main.activity_card_pay.*

import org.greenrobot.eventbus.EventBus

class CardPayActivity : BaseTitleBarCustomActivity<CardPayContract.View, CardPayPresenter>(), CardPayContract.View, View.OnClickListener {

    override fun onProxyPaySuccess() {

    }

    /**
     * This is reached after a status "02" payment leads to withdraw. The order id comes from the
     * stored order, and the amount is the trimmed text still in etAmount.
     */
    override fun onWithdrawSuccess() {
        toast("支付成功")
        val event = OrderPayEvent()
        event.payStatus = ErrorStatus.SUCCESS
        EventBus.getDefault().post(event)
        PayResultActivity.launchWithPayResult(this, PayResult(ErrorStatus.SUCCESS, result!!.orderId, "", "", etAmount.text.toString().trim()))
        finish()
    }

    override fun onCardPay2Success(result: CardPayBean2.Result) {

    }

    override fun onGetPaySmsCodeSuccess(result: GetPaySmsCodeBean.Result) {

    }

    override fun getPresenter(): CardPayPresenter = CardPayPresenter()

    override fun onCardPaySuccess(result: CardPayBean.Result) {
        // Status "02" means the card payment went through, so the money is withdrawn to the debit card
        if (result.status == "02") {
            // The withdrawal uses the agreementNo of the debit card shown in etDebitCard.
            // currentDebitCard is set when the debit list loads.
            mPresenter.withdraw(currentDebitCard!!.agreementNo,result.merchOrderId)
        } else {
            // MallBusManager turns any other status into a message. The same code, 10051, goes on
            // the event and to the result page.
            toast(MallBusManager.getOrderStatus(result.status.toInt()))
            val event = OrderPayEvent()
            event.payStatus = 10051
            EventBus.getDefault().post(event)
            PayResultActivity.launchWithPayResult(this, PayResult(10051, result.orderId, "", "", etAmount.text.toString().trim()))
            finish()
        }
    }

    /**
     * Keeping the order here moves onClick to its second step: the code row appears and the button
     * now submits the card payment.
     */
    override fun onCreateOrderSuccess(result: CreateOrderBean.Result1) {
        this.result = result
        llVfCode.visibility = View.VISIBLE
        btnSubmit.text = "刷卡支付"
    }

    /**
     * Only the first card is used, and it is shown by its last four digits. For example, a number
     * ending 1234 shows as "**银行(1234)".
     */
    override fun onGetCreditCardListSuccess(cardList: ArrayList<CreditCard>) {
        if (cardList.isNotEmpty()) {
            val creditCard = cardList[0].creditCard
            val lastFour = creditCard.substring(creditCard.length - 4, creditCard.length)
            etCreditCard.text = "**银行($lastFour)"
            currentCreditCard = cardList[0]
        } else {
            toast("请绑定信用卡")
            finish()
        }

    }

    override fun onGetDebitCardListSuccess(cardList: ArrayList<DebitCard>) {
        if (cardList.isNotEmpty()) {
            val card = cardList[0].bankCard
            val lastFour = card.substring(card.length - 4, card.length)
            etDebitCard.text = "${cardList[0].bankCardName}($lastFour)"
            // The credit list is requested only once a debit card exists, so the two lists always
            // load in this order.
            mPresenter.getCreditCardList()
            currentDebitCard = cardList[0]
        } else {
            toast("请绑定储蓄卡")
            finish()
        }

    }

    override fun layoutContentId(): Int = R.layout.activity_card_pay

    var currentDebitCard: DebitCard? = null

    var currentCreditCard: CreditCard? = null

    override fun onClick(v: View?) {
        when (v) {
            btnSubmit -> {
                // With no order yet, the button validates input and creates one. Once result is
                // set, it sends the verification code instead.
                if (null != result) {
                    // tips holds the label for each checked field at the same index, so an empty
                    // etVfCode gets a message built from tvVfCode's text.
                    val tips = arrayListOf(tvVfCode)
                    arrayListOf(etVfCode).forEachIndexed { index, editText ->
                        if (editText.text.isEmpty()) {
                            toast("${tips[index].text}不能为空")
                            // forEachIndexed is inline, so this return leaves onClick itself and
                            // no request is sent.
                            return
                        }
                    }
                    // The payment uses merchOrderId and smId from the createOrder reply plus the
                    // trimmed code, and the answer arrives in onCardPaySuccess.
                    mPresenter.cardPay(result!!.merchOrderId, result!!.smId, etVfCode.text.toString().trim())
                } else {
                    if (etAmount.text.isEmpty()) {
                        toast("请输入金额")
                        return
                    }
                    // The amount is read as a number, and one that does not parse counts as 0.
                    // 99 is rejected and 100 passes.
                    if ((etAmount.text.toString().trim().toDoubleOrNull() ?: 0.0) < 100) {
                        toast("金额不能低于100")
                        return
                    }
                    if (currentCreditCard == null) {
                        toast("请选择信用卡")
                        return
                    }
                    mPresenter.createOrder(CreateOrderBean.Send1(currentCreditCard!!.agreementNo, etAmount.text.toString().trim()))
                }
            }
            etDebitCard -> {
                DebitCardListActivity.launch(this)
            }
            etCreditCard -> {
                // The picker gets the current card, and its choice comes back in onActivityResult
                // under FOR_CREDIT_CARD.
                CreditCardListActivity.launchWithCreditCard(this, currentCreditCard, FOR_CREDIT_CARD)
            }
        }
    }

    var result: CreateOrderBean.Result1? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK reply from the credit card picker is handled. The card is read from the
        // intent's JSON extra and shown by its last four digits, as in the list.
        if (RESULT_OK == resultCode && requestCode == FOR_CREDIT_CARD) {
            currentCreditCard = data!!.ext_getFromJsonWithClassKey(CreditCard::class.java)
            val card = currentCreditCard!!.creditCard
            val lastFour = card.substring(card.length - 4, card.length)
            etCreditCard.text = "**银行($lastFour)"
        }
    }

    override fun initData() {
        mPresenter.getDebitCardList()
    }

    override fun initView() {
        super.initView()
        titleView.text = "收款"
    }

    override fun initListener() {
        btnSubmit.setOnClickListener(this)
        etDebitCard.setOnClickListener(this)
        etCreditCard.setOnClickListener(this)
    }

    /**
     * type is the request path. After the base handling, a failure of either card list closes the
     * screen, just as an empty list does.
     */
    override fun showError(errorMsg: String, errorCode: Int, type: String) {
        super.showError(errorMsg, errorCode, type)
        when (type) {
            "/platform/settlementCard/list" -> {
                toast("请绑定储蓄卡")
                finish()
            }
            "/platform/creditCard/list" -> {
                toast("请绑定信用卡")
                finish()
            }
        }
    }

    companion object {
        const val TAG = "cardPay"
        const val FOR_CREDIT_CARD = 11

        fun launch(context: Context) {
            launchWithStr(context, "")
        }

        fun launchWithStr(context: Context, str: String) {
            context.startActivity(
                    Intent(context, CardPayActivity::class.java)
                            .putExtra(TAG, str))
        }
    }
}
