/*
 * Searches goods by keyword a page at a time, optionally within one shop, and feeds each page's
 * rows to the list view, with loading shown under the type tag and dismissed after success or
 * failure.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.SearchGoodsListContract
import com.welbelix.mall.mvp.model.SearchGoodsListModel
import com.welbelix.mall.mvp.model.bean.SearchGoods

class SearchGoodsListPresenter : ListPresenter<SearchGoods, SearchGoodsListContract.View>(), SearchGoodsListContract.Presenter {

    private val mModel: SearchGoodsListModel by lazy { SearchGoodsListModel() }

    /**
     * shopId is nullable and goes to the model unchanged.
     */
    override fun searchGoodsList(keyword: String, page: Int, shopId: String?, type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = mModel.searchGoodsList(keyword, page, shopId)
                .subscribe({
                    mRootView?.getListDataSuccess(it.result.rows, type)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, {
                    // handleException comes first, since errorMsg and errorCode are read from it
                    // afterwards.
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }
}
