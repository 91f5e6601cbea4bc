/*
 * Contract for the scan-to-buy cart: the view receives the shop's info, and the goods found for
 * one barcode each time a code is looked up.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.ScanBuyCartGoods
import com.welbelix.mall.mvp.model.bean.ShopInfo

interface ScanBuyCartContract {
    interface View : IBaseView {
        fun onGetShopInfoSuccess(shopInfo: ShopInfo)
        fun onGetGoodsByBarcodeSuccess(goods: ScanBuyCartGoods)
    }

    interface Presenter : IPresenter<View>
}
