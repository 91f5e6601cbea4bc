/*
 * Loads the user's debit cards and unbinds a card by id through the API. Unlike the credit card
 * list, only the success code counts as success. Any other code becomes an ApiException that
 * RetryWithDelay may retry.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetDebitCardListBean
import com.welbelix.mall.mvp.model.bean.UnBindCardBean
import io.reactivex.Observable

class DebitCardListModel: BaseModel() {
    fun getDebitCardList(): Observable<GetDebitCardListBean> = getApiSevice().getDebitCardList()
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

    /**
     * Builds the same UnBindCardBean request on the same API method as
     * CreditCardListModel.unBindCard.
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
