/*
 * Mirrors the credit-card model for debit cards, wrapping apiSevice bind, update, pre-bind and
 * real-name requests plus a card-info check on a separate host as Observables. Every response runs
 * through one pipeline: a failing code turns into an ApiException, errors go to a RetryWithDelay
 * handler, and SchedulerUtils.ioToMain() is applied last. Calls share no state.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.api.ApiOther
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.AliCheckBankCardInfoBean
import com.welbelix.mall.mvp.model.bean.BindDebitCardBean
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.PreBindCardBean

import io.reactivex.Observable

class BindDebitCardModel : BaseModel() {

    /**
     * With id null the Send goes to bindDebitCard, otherwise to updateDebitCard; the Send is built
     * separately in each branch but with identical arguments.
     */
    fun bindDebitCard(id: Int? = null, name: String, idCardNo: String, mobileNo: String, bankAccNo: String, bankCardName: String, pwd: String)
            : Observable<BindDebitCardBean> =
            (if (id == null) apiSevice.bindDebitCard(BindDebitCardBean.Send(id, name, idCardNo, mobileNo, bankAccNo, bankCardName, pwd))
            else apiSevice.updateDebitCard(BindDebitCardBean.Send(id, name, idCardNo, mobileNo, bankAccNo, bankCardName, pwd)))
                    .flatMap {
                        // Only ErrorStatus.SUCCESS lets the response through; any other code
                        // errors out with the server message before retryWhen, which then decides
                        // whether to resubscribe.
                        if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it)
                        else Observable.error(ApiException(it.message, it.code.toInt()))
                    }
                    .retryWhen(RetryWithDelay())
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Sends the same card fields as binding, minus the id and pwd, through the pre-bind endpoint.
     */
    fun preBindCard(name: String, idCardNo: String, mobileNo: String, bankAccNo: String, bankCardName: String)
            : Observable<PreBindCardBean> =
            apiSevice.preBindCard(PreBindCardBean.Send(name, idCardNo, mobileNo, bankAccNo, bankCardName))
                    .flatMap {
                        if (it.code.toInt() == ErrorStatus.SUCCESS) Observable.just(it)
                        else Observable.error(ApiException(it.message, it.code.toInt()))
                    }
                    .retryWhen(RetryWithDelay())
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Takes no arguments; its retry handler is the baselib RetryWithDelay, not the mall one
     * imported above.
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
     * Calls ApiOther through a Retrofit client for another host obtained from RetrofitManager on
     * each call.
     */
    fun aliCheckBankCardInfo(idcard: String, acc_no: String, mobile: String, name: String): Observable<AliCheckBankCardInfoBean> =
            RetrofitManager
                    .getRetrofit("https://yhkys.market.alicloudapi.com")
                    .create(ApiOther::class.java)
                    .aliCheckBankCardInfo(idcard, acc_no, mobile, name)
                    .flatMap {
                        // The success test here is code 10000 together with non-null data, not
                        // ErrorStatus.SUCCESS; the raw code goes into the ApiException.
                        if (it.data != null && it.code == 10000) Observable.just(it)
                        else Observable.error(ApiException(it.message, it.code))
                    }
                    .retryWhen(RetryWithDelay())
                    .compose(SchedulerUtils.ioToMain())
}
