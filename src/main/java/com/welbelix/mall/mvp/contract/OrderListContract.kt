/*
 * Declares the order list screen's contract: the view gets Order rows through ListView and
 * separate callbacks after a cancel, a delete or a reorder.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.Order

interface OrderListContract {
    interface View : ListView<Order> {
        fun cancelOrderSuccess(order: Order)
        fun deleteOrderSuccess(order: Order)
        fun onOrderAgainSuccess(result: ArrayList<String>)
    }

    interface Presenter : IPresenter<View>
}
