/*
 * Pairs a view that receives a created scan-buy order and an integral rule, each as its bean's
 * nested Result, with a presenter that declares no methods of its own.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.CreateScanBuyOrderBean
import com.welbelix.mall.mvp.model.bean.GetIntegralRuleBean

interface ScanBuyOrderInfoContract {
    interface View : IBaseView {
        fun onCreateScanBuyOrderSuccess(result: CreateScanBuyOrderBean.Result)
        fun onGetIntegralRuleSuccess(result: GetIntegralRuleBean.Result)
    }

    interface Presenter : IPresenter<View>
}
