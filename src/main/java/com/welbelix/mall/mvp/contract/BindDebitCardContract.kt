/*
 * Mirrors the credit-card contract for debit cards: pre-bind, bind success, real-name check and
 * bank-card lookup callbacks; the presenter declares no methods of its own.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.AliCheckBankCardInfoBean
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.PreBindCardBean

interface BindDebitCardContract {

    interface View : IBaseView {

        fun onPreBindCardSuccess(result: PreBindCardBean.Result)

        fun onBindDebitCardSuccess()

        fun onCheckRealnameAuthSuccess(result: CheckRealnameAuthBean.Result)

        /**
         * Takes the Data part of AliCheckBankCardInfoBean, the response type of
         * ApiOther.aliCheckBankCardInfo.
         */
        fun onAliCheckBankCardInfoSuccess(data: AliCheckBankCardInfoBean.Data)

    }


    interface Presenter : IPresenter<View> {


    }
}
