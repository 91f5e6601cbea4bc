/*
 * Declares the view callbacks for binding a credit card: pre-bind result, argument-free bind
 * success, real-name check result and bank-card lookup data; the presenter adds nothing beyond
 * IPresenter<View>.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.AliCheckBankCardInfoBean
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.PreBindCardBean

interface BindCreditCardContract {

    interface View : IBaseView {

        fun onPreBindCardSuccess(result: PreBindCardBean.Result)

        fun onBindCreditCardSuccess()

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
