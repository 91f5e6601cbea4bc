/*
 * Declares payment callbacks for a view and a presenter whose aliPay takes a payInfo string and a
 * type.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.OrderPayBean

interface PayManagerContract {
    interface View : IBaseView {
        /**
         * The status arrives as a raw Int, so the view decides how each value is handled.
         */
        fun onCheckOrderPaySuccess(payStatus: Int)
        fun onAliPaySuccess()
        fun onOrderPaySuccess(result: OrderPayBean.Result)
        fun onGetAliPayData(result:String)
    }

    interface Presenter : IPresenter<View> {
        fun aliPay(payInfo: String, type: String)
    }
}
