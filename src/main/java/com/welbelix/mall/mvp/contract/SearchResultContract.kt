/*
 * Pairs whole-catalogue and in-shop search methods with view callbacks that carry no data, so no
 * results pass through this interface.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface SearchResultContract {
    interface View : IBaseView {
        fun onSearchAllSuccess()
        fun onSearchInShopSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun searchAll(keyword: String, type: String)
        fun searchInShop(shopId: String, keyword: String, type: String)
    }
}
