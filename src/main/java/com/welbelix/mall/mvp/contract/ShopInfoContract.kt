/*
 * Connects a view that receives a ShopInfo to a presenter that requests it by shopId and type.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.ShopInfo

interface ShopInfoContract {
    interface View : IBaseView {
        fun onGetShopInfoSuccess(shopInfo: ShopInfo)
    }

    interface Presenter : IPresenter<View> {
        fun getShopInfo(shopId: String ,type: String)
    }
}
