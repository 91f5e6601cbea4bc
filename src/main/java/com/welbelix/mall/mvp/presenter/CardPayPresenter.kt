/*
 * Sends card payment, SMS code, order, card list, withdrawal and proxy payment requests through a
 * lazily created CardPayModel and reports each outcome to the attached view. Every request method
 * runs the same steps in the same order: check the view, show loading, subscribe, then on success
 * deliver the result and dismiss loading, or on failure run the error through ExceptionHandle,
 * show the error and dismiss loading. The type argument defaults to an endpoint path and is passed
 * unchanged to every loading, error and dismiss call of that request. CardPayView supplies empty
 * callbacks so a view can override only the ones it needs.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BaseMvpView
import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.CardPayContract
import com.welbelix.mall.mvp.model.CardPayModel
import com.welbelix.mall.mvp.model.bean.CardPayBean
import com.welbelix.mall.mvp.model.bean.CardPayBean2
import com.welbelix.mall.mvp.model.bean.CreateOrderBean
import com.welbelix.mall.mvp.model.bean.CreditCard
import com.welbelix.mall.mvp.model.bean.DebitCard
import com.welbelix.mall.mvp.model.bean.GetPaySmsCodeBean

import io.reactivex.functions.Consumer

/**
 * Each method calls checkViewAttached before doing anything, but the callbacks reach the view
 * through mRootView?., so a view that is null when the response arrives gets no callbacks.
 */
class CardPayPresenter : BasePresenter<CardPayContract.View>() ,CardPayContract.Presenter{

    /**
     * Built on first use, then shared by every request method of this presenter.
     */
    private val model:CardPayModel by lazy { CardPayModel() }

    /**
     * 信用卡支付
     * merchOrderId	    订单批次号
     * smId	            商户签约ID
     * smsCode	        信用卡验证码
     */
    fun cardPay(merchOrderId: String, smId: String, smsCode: String, type: String = "/platform/payeco/pay") {
        checkViewAttached()
        // The same type value goes to showLoading here and to dismissLoading or showError below,
        // so the view receives one matching tag for each request.
        mRootView?.showLoading(type)
        val disposable = model.cardPay(merchOrderId, smId, smsCode)
            .subscribe(Consumer {
                // On success the result is delivered before loading is dismissed, with
                // ErrorStatus.SUCCESS_MSG and ErrorStatus.SUCCESS as the status.
                mRootView?.onCardPaySuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                // The next two lines read errorMsg and errorCode from ExceptionHandle rather than
                // from the throwable, so handleException must run before them.
                ExceptionHandle.handleException(it)
                // A failure produces both showError and dismissLoading, with the same message,
                // code and type.
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        // The disposable is registered only after subscribe returns, so if the model's stream
        // completes synchronously the callbacks above have already run by this point.
        addSubscription(disposable)
    }
    /**
     * 借记卡支付
     * name	            姓名
     * idCardNo	        身份证号
     * mobileNo	        手机号
     * bankAccNo	    银行卡号
     * bankName	        银行名称
     * amount	        金额（元）
     * smId	            商户签约ID
     * merchOrderId	    订单批次号
     * smCode	        短信验证码
     */

    fun cardPay2(
        name: String,
        idCardNo: String,
        mobileNo: String,
        bankAccNo: String,
        bankName: String,
        amount: String,
        smId: String,
        merchOrderId: String,
        smCode: String,
        pwd: String,
        type: String = "/platform/payeco/payByAcc"
    ) {
        checkViewAttached()
        mRootView?.showLoading(type)
        // All ten values are Strings passed by position, so the compiler cannot catch a swapped
        // pair; the order must match CardPayModel.cardPay2, with pwd last.
        val disposable = model.cardPay2(
            name,
            idCardNo, mobileNo, bankAccNo, bankName, amount, smId, merchOrderId, smCode,pwd
        )
            .subscribe(Consumer {
                mRootView?.onCardPay2Success(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    /**
     * 获取验证码接口
     */

    fun getPaySmsCode(
        name: String,
        idCardNo: String,
        mobileNo: String,
        bankAccNo: String,
        bankName: String,
        amount: String,
        type: String = "/platform/payeco/payByAccSendSmCode"
    ) {
        checkViewAttached()
        mRootView?.showLoading(type)
        // Sends the first six of the fields that cardPay2 takes, with amount as a String, but no
        // smId, order number or code.
        val disposable = model.getPaySmsCode(name, idCardNo, mobileNo, bankAccNo, bankName, amount)
            .subscribe(Consumer {
                mRootView?.onGetPaySmsCodeSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }


    /**
     *  创建订单接口
     */
    fun createOrder(send: CreateOrderBean.Send1, type: String = "/platform/payeco/placeOrderAndSms") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // The whole CreateOrderBean.Send1 object is handed to the model without being checked or
        // changed here.
        val disposable = model.createOrder(send)
            .subscribe(Consumer {
                mRootView?.onCreateOrderSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    /**
     * 获取信用卡列表
     */
    fun getCreditCardList(type: String = "/platform/creditCard/list") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getCreditCardList()
            .subscribe(Consumer {
                // Unlike the debit card call, the result is passed to the view as returned,
                // without wrapping.
                mRootView?.onGetCreditCardListSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    /**
     * 获取借记卡列表（结算卡列表）
     */
    fun getDebitCardList(type: String = "/platform/settlementCard/list") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getDebitCardList()
            .subscribe(Consumer {
                // the response carries a single card, wrapped into a list for the view
                val cardList = arrayListOf<DebitCard>()
                cardList.add(it.result)
                // On success the view always gets a list holding exactly one element, for example
                // a list of size 1 with the single returned card.
                mRootView?.onGetDebitCardListSuccess(cardList)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }
    /**
     * 提现接口
     */
    fun withdraw(protocolNo: String, merOriPayOrderNo: String, type: String = "/platform/payeco/proxyPay") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.withdraw(protocolNo, merOriPayOrderNo)
            .subscribe(Consumer {
                // The response body is not read, so the view learns only that the withdrawal
                // request succeeded.
                mRootView?.onWithdrawSuccess()
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    /**
     * 借记卡代付接口
     * bankAccNo	    银行卡号
     * name	            姓名
     * amount	        代付金额（元）
     * bankName	        银行名字
     * idCardNo	        身份证号
     * merchOrderId	    订单批次号
     */
    fun proxyPay(
        bankAccNo: String,
        name: String,
        amount: String,
        bankName: String,
        idCardNo: String,
        merchOrderId: String,
        type: String = "/platform/payeco/paySecond"
    ) {
        checkViewAttached()
        mRootView?.showLoading(type)
        // These six Strings are also positional, and their order differs from cardPay2 because
        // bankAccNo comes first, so copying arguments between the two calls must follow each
        // signature.
        val disposable = model.proxyPay(bankAccNo, name, amount, bankName, idCardNo,merchOrderId)
            .subscribe(Consumer {
                // As with withdraw, nothing from the response reaches the view, only the fact that
                // it succeeded.
                mRootView?.onProxyPaySuccess()
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, Consumer {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    /**
     * Every callback here is empty, so a subclass that does not override one silently ignores that
     * result, while loading, error and dismiss handling still come from BaseMvpView.
     */
    open class CardPayView : BaseMvpView(), CardPayContract.View {
        override fun onCardPaySuccess(result: CardPayBean.Result) {
        }

        override fun onCardPay2Success(result: CardPayBean2.Result) {
        }

        override fun onGetPaySmsCodeSuccess(result: GetPaySmsCodeBean.Result) {
        }

        override fun onCreateOrderSuccess(result: CreateOrderBean.Result1) {
        }

        override fun onGetCreditCardListSuccess(cardList: ArrayList<CreditCard>) {
        }

        override fun onGetDebitCardListSuccess(cardList: ArrayList<DebitCard>) {
        }

        override fun onWithdrawSuccess() {
        }

        override fun onProxyPaySuccess() {
        }
    }


}
