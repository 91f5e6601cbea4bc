/*
 * Types a ListView to SearchShop items and binds to it a presenter that declares no extra methods.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.SearchShop

interface SearchShopListContract {
    interface View : ListView<SearchShop>

    interface Presenter : IPresenter<View>
}
