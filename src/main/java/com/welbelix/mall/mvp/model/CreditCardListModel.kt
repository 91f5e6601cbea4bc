/*
 * Loads the user's credit cards and unbinds a card by id through the API. Both calls raise a
 * non-success code as an ApiException before retryWhen, so RetryWithDelay can resend the request,
 * and results are passed through SchedulerUtils.ioToMain.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetCreditCardListBean
import com.welbelix.mall.mvp.model.bean.UnBindCardBean
import io.reactivex.Observable

class CreditCardListModel: BaseModel() {
    fun getCreditCardList(): Observable<GetCreditCardListBean> = getApiSevice().getCreditCardList()
            .flatMap {
                when {
                    // Code 11000 reaches subscribers as a normal value, not as an error, so they
                    // get the bean and must check its code themselves. Any other non-success code
                    // becomes an ApiException.
                    it.code == ErrorStatus.SUCCESS || it.code == 11000 -> Observable.just(it)
                    else -> Observable.error(with(ApiException(it.message, it.code)) {
                        this
                    })
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())

    /**
     * Only the success code passes here, with no 11000 exception.
     */
    fun unBindCard(id: Int): Observable<UnBindCardBean> = getApiSevice().unBindCard(UnBindCardBean.Send(id))
        .flatMap {
            when {
                it.code == ErrorStatus.SUCCESS -> Observable.just(it)
                else -> Observable.error(with(ApiException(it.message, it.code)) {
                    this
                })
            }
        }
        .retryWhen(RetryWithDelay())
        .compose(SchedulerUtils.ioToMain())
}
