/*
 * Wraps the debit-style bank-card requests on apiSevice, inherited from BaseModel, as Observables:
 * bind or update, pre-bind, a real-name check, and a card-info check sent to another host. Each
 * method issues its request, converts a failing response into an ApiException error, hands errors
 * to a RetryWithDelay handler, then applies SchedulerUtils.ioToMain(). No state is kept between
 * calls.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.api.ApiOther
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.AliCheckBankCardInfoBean
import com.welbelix.mall.mvp.model.bean.BindCreditCardBean
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.PreBindCardBean

import io.reactivex.Observable

class BindCreditCardModel : BaseModel() {

    /**
     * id picks the endpoint: null (the default) calls bindCreditCard, while a value such as 5
     * calls updateCreditCard; both receive the same Send carrying that id.
     */
    fun bindCreditCard(id: Int? = null, name: String, idCardNo: String, mobileNo: String, bankAccNo: String, bankCardName: String, pwd: String): Observable<BindCreditCardBean> {
        val send = BindCreditCardBean.Send(id, name, idCardNo, mobileNo, bankAccNo, bankCardName, pwd)
        return (if (id == null) apiSevice.bindCreditCard(send)
        else apiSevice.updateCreditCard(send))
                .flatMap {
                    // Failure codes become an ApiException with the server message and code, so
                    // retryWhen below receives rejected responses as well as transport errors.
                    if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it)
                    else Observable.error(ApiException(it.message, it.code.toInt()))
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    fun preBindCard(name: String, idCardNo: String, mobileNo: String, bankAccNo: String, bankCardName: String): Observable<PreBindCardBean> =
            apiSevice.preBindCard(PreBindCardBean.Send(name, idCardNo, mobileNo, bankAccNo, bankCardName))
                    .flatMap {
                        if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it)
                        else Observable.error(ApiException(it.message, it.code.toInt()))
                    }
                    .retryWhen(RetryWithDelay())
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Unlike the other methods here, retries use the baselib RetryWithDelay, not the mall listener
     * one.
     */
    fun checkRealnameAuth(): Observable<CheckRealnameAuthBean> =
            apiSevice.checkRealnameAuth()
                    .flatMap {
                        if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it)
                        else Observable.error(ApiException(it.message, it.code.toInt()))
                    }
                    .retryWhen(com.welbelix.baselib.listener.RetryWithDelay())
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Builds a Retrofit client for a separate host on every call instead of using apiSevice.
     */
    fun aliCheckBankCardInfo(idcard: String, acc_no: String, mobile: String, name: String): Observable<AliCheckBankCardInfoBean> =
            RetrofitManager
                    .getRetrofit("https://yhkys.market.alicloudapi.com")
                    .create(ApiOther::class.java)
                    .aliCheckBankCardInfo(idcard, acc_no, mobile, name)
                    .flatMap {
                        // Passing needs a non-null data field and a code of exactly 10000; a
                        // matching code with null data still becomes an error.
                        if (it.data != null && it.code == 10000) Observable.just(it)
                        else Observable.error(ApiException(it.message, it.code))
                    }
                    .retryWhen(RetryWithDelay())
                    .compose(SchedulerUtils.ioToMain())
}
