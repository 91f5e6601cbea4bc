/*
 * The view gets a success callback with no data; the presenter offers getFindShop(type) as its
 * only request.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface FindShopContract {

    interface View : IBaseView {

        fun onFindShopSuccess()
    }


    interface Presenter : IPresenter<View> {


        fun getFindShop(type: String)
    }
}
