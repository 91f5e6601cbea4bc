/*
 * Pairs an order view with its presenter; neither declares any method beyond its base interface.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface OrderContract {
    interface View : IBaseView {
    }

    interface Presenter : IPresenter<View>

}
