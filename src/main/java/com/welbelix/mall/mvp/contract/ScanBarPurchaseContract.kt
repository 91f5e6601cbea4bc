/*
 * Pairs a scan-purchase view with a presenter that declares scanBarPurchase.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.ShopInfo

interface ScanBarPurchaseContract {
    interface View : IBaseView {
        /**
         * Takes no argument, unlike onGetShopInfoSuccess, which receives a ShopInfo.
         */
        fun onScanBarPurchaseSuccess()
        fun onGetShopInfoSuccess(shopInfo: ShopInfo)
    }

    interface Presenter : IPresenter<View> {
        fun scanBarPurchase(type: String)
    }
}
