/*
 * Credit-card list contract: a ListView of CreditCard plus an argument-free unbind-success
 * callback; the presenter adds no methods.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.CreditCard

interface CreditCardListContract {

    interface View : ListView<CreditCard> {

        fun onUnBindCardSuccess()

    }


    interface Presenter : IPresenter<View> {

    }
}
