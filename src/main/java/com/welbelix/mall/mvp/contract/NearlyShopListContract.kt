/*
 * Binds a ListView of NearlyShop items to a presenter that loads them by location.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.NearlyShop

interface NearlyShopListContract {
    interface View : ListView<NearlyShop>

    interface Presenter : IPresenter<View> {
        /**
         * Coordinates are passed as strings, and query and cityId default to null.
         */
        fun getNearlyShopList(latitude:String,longitude:String,query: String?=null,cityId: String?=null,type: String)
    }
}
