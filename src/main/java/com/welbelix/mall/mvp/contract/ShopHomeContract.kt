/*
 * Pairs a shop home view with its presenter; neither declares any method beyond its base
 * interface.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface ShopHomeContract {
    interface View : IBaseView {
    }

    interface Presenter : IPresenter<View>

}
