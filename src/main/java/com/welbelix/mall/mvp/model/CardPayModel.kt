/*
 * Wraps eight payment-related API calls as RxJava Observables: the card payments, the pay SMS code
 * request, order creation, the credit and debit card lists, withdrawal and proxy pay. Each method
 * builds a request body from its arguments where it has any and calls the matching endpoint on the
 * service returned by getApiSevice(). It then turns any response whose code is not
 * ErrorStatus.SUCCESS into an ApiException error, retries through RetryWithDelay and applies
 * SchedulerUtils.ioToMain(). The methods share no state, and the request only starts when the
 * caller subscribes.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.CardPayBean
import com.welbelix.mall.mvp.model.bean.CardPayBean2
import com.welbelix.mall.mvp.model.bean.CreateOrderBean
import com.welbelix.mall.mvp.model.bean.GetCreditCardListBean
import com.welbelix.mall.mvp.model.bean.GetDebitCardListBean
import com.welbelix.mall.mvp.model.bean.GetPaySmsCodeBean
import com.welbelix.mall.mvp.model.bean.ProxyPayBean
import com.welbelix.mall.mvp.model.bean.WithdrawBean

import io.reactivex.Observable

/**
 * Every method here runs the same chain: call, check the code, retry, schedule. A change to the
 * success rule or retry policy has to be made in all eight methods.
 */
class CardPayModel : BaseModel() {


    //支付
    fun cardPay(merchOrderId: String, smId: String, smsCode: String): Observable<CardPayBean> {
        // retryWhen sits after the code check, so RetryWithDelay also sees ApiException errors
        // from non-success responses. Any resubscription it allows sends the cardPay request
        // again.
        return getApiSevice()
            .cardPay(CardPayBean.Send(merchOrderId, smId, smsCode))
            .flatMap {
                // The response code is a String parsed on every emission. A non-numeric code makes
                // toInt throw NumberFormatException inside flatMap, which RxJava passes downstream
                // as an error in place of an ApiException.
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    // The error keeps the server message and the numeric code, so subscribers can
                    // tell one business failure from another in onError.
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    //支付（带短信验证码和密码）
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
        pwd: String
    ): Observable<CardPayBean2> {
        // The ten arguments go into CardPayBean2.Send in the same order as the parameters, so
        // reordering either list changes which field each value fills.
        return getApiSevice()
            .cardPay2(
                CardPayBean2.Send(
                    name,
                    idCardNo,
                    mobileNo,
                    bankAccNo,
                    bankName,
                    amount,
                    smId,
                    merchOrderId,
                    smCode,
                    pwd
                )
            )
            .flatMap {
                // Same success check as cardPay: only a code equal to ErrorStatus.SUCCESS reaches
                // onNext, and every other code ends the stream as an ApiException.
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    //发送支付短信验证码
    fun getPaySmsCode(
        name: String,
        idCardNo: String,
        mobileNo: String,
        bankAccNo: String,
        bankName: String,
        amount: String
    ): Observable<GetPaySmsCodeBean> {
        // The six card and amount values are passed unchanged into GetPaySmsCodeBean.Send. No
        // local checking is done before the request.
        return getApiSevice()
            .getPaySmsCode(
                GetPaySmsCodeBean.Send(
                    name, idCardNo, mobileNo, bankAccNo, bankName, amount
                )
            )
            .flatMap {
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * Unlike the other senders, this one takes a CreateOrderBean.Send1 built by the caller, so
     * this method adds no fields to it.
     */
    fun createOrder(
        send: CreateOrderBean.Send1,
    ): Observable<CreateOrderBean> {
        return getApiSevice()
            .createOrder(send)
            .flatMap {
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }


    //查询信用卡集合
    fun getCreditCardList(
    ): Observable<GetCreditCardListBean> {
        // No request body is sent here. A successful response is passed on as the whole
        // GetCreditCardListBean.
        return getApiSevice()
            .getCreditCardList()
            .flatMap {
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    //查询借记卡集合
    fun getDebitCardList(
    ): Observable<GetDebitCardListBean> {
        // Mirrors getCreditCardList but hits the debit-card endpoint and emits a
        // GetDebitCardListBean.
        return getApiSevice()
            .getDebitCardList()
            .flatMap {
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    //提现
    fun withdraw(
        protocolNo: String, merOriPayOrderNo: String
    ): Observable<WithdrawBean> {
        // Only the protocol number and the earlier pay order number are sent. Any other context
        // for the withdrawal is left to the server.
        return getApiSevice()
            .withdraw(WithdrawBean.Send(protocolNo, merOriPayOrderNo))
            .flatMap {
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }


    //代付
    fun proxyPay(
        bankAccNo: String,
        name: String,
        amount: String,
        bankName: String,
        idCardNo: String,
        merchOrderId: String
    ): Observable<ProxyPayBean> {
        // The ProxyPayBean.Send order (account, name, amount, bank, ID, order id) differs from
        // getPaySmsCode's, so match it to the constructor, not to the other methods.
        return getApiSevice()
            .proxyPay(
                ProxyPayBean.Send(
                    bankAccNo, name, amount, bankName, idCardNo, merchOrderId
                )
            )
            .flatMap {
                // A failure code here also goes through RetryWithDelay below, so a proxy-pay
                // request can be issued more than once before an error reaches the subscriber.
                if (it.code.toInt() == ErrorStatus.SUCCESS) {
                    return@flatMap Observable.just(it)
                } else {
                    return@flatMap Observable.error(
                        ApiException(it.message, it.code.toInt())
                    )
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }


}
