/*
 * Searches shops by keyword near a position, a page at a time, and hands each page's rows to the
 * list view; loading is shown under the type tag and dismissed after either outcome.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.SearchShopListContract
import com.welbelix.mall.mvp.model.SearchShopListModel
import com.welbelix.mall.mvp.model.bean.SearchShop

class SearchShopListPresenter : ListPresenter<SearchShop, SearchShopListContract.View>(), SearchShopListContract.Presenter {

    private val mModel: SearchShopListModel by lazy { SearchShopListModel() }

    fun searchShopList(keyword: String, longitude: String, latitude: String, page: Int, type: String = "/platform/open/search/shopsearch") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // Longitude is passed before latitude, matching this method's own parameters, so callers
        // must supply them in that same order.
        val disposable = mModel.searchShopList(keyword, longitude, latitude, page)
                .subscribe({
                    mRootView?.getListDataSuccess(it.result.rows, type)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, {
                    // handleException first; its message and code are read next.
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }
}
