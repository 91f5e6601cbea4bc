/*
 * Order detail contract whose Presenter declares its calls, each taking a type and an orderId. The
 * View has a success callback for each of the three, plus onOrderAgainSuccess with a list of
 * strings.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.Order

interface OrderDetailContract {
    interface View : IBaseView {
        fun onOrderDetailSuccess(result: Order)
        fun cancelOrderSuccess()
        fun deleteOrderSuccess()
        fun onOrderAgainSuccess(result: ArrayList<String>)
    }

    interface Presenter : IPresenter<View> {
        fun getOrderDetail(type: String, orderId: String)
        fun cancelOrder(type: String, orderId: String, reason: String)
        fun deleteOrder(type: String, orderId: String)
    }
}
