/*
 * Binds a ListView of SearchGoods to a presenter that searches by keyword and page; shopId
 * defaults to null.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.SearchGoods

interface SearchGoodsListContract {
    interface View : ListView<SearchGoods>

    interface Presenter : IPresenter<View> {
        fun searchGoodsList(keyword: String, page: Int, shopId: String? = null, type: String)
    }
}
