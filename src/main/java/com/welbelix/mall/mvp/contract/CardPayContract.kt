/*
 * Declares the success callbacks a card-payment view receives: the SMS code, two card-pay result
 * types, withdrawal, proxy pay, the credit and debit card lists, and order creation; the presenter
 * adds nothing beyond IPresenter<View>.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.CardPayBean
import com.welbelix.mall.mvp.model.bean.CardPayBean2
import com.welbelix.mall.mvp.model.bean.CreateOrderBean
import com.welbelix.mall.mvp.model.bean.CreditCard
import com.welbelix.mall.mvp.model.bean.DebitCard
import com.welbelix.mall.mvp.model.bean.GetPaySmsCodeBean

interface CardPayContract {

    interface View : IBaseView {

        fun onGetPaySmsCodeSuccess(result: GetPaySmsCodeBean.Result)

        fun onCardPaySuccess(result: CardPayBean.Result)

        /**
         * Takes CardPayBean2.Result, a separate bean from the CardPayBean.Result given to
         * onCardPaySuccess.
         */
        fun onCardPay2Success(result: CardPayBean2.Result)

        fun onWithdrawSuccess()

        fun onProxyPaySuccess()

        fun onGetCreditCardListSuccess(cardList: ArrayList<CreditCard>)

        fun onGetDebitCardListSuccess(cardList: ArrayList<DebitCard>)

        /**
         * Takes the Result1 nested type of CreateOrderBean.
         */
        fun onCreateOrderSuccess(result: CreateOrderBean.Result1)
    }


    interface Presenter : IPresenter<View> {


    }
}
