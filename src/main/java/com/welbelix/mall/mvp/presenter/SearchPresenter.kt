/*
 * Asks SearchModel for search suggestions and for prefix completions of a keyword. Neither method
 * shows a loading indicator, yet each still ends with dismissLoading, carrying either success or
 * ExceptionHandle's message and code, after the view callback or showError.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.SearchContract
import com.welbelix.mall.mvp.model.SearchModel

class SearchPresenter : BasePresenter<SearchContract.View>(), SearchContract.Presenter {

    private val mModel: SearchModel by lazy { SearchModel() }

    override fun getSearchSuggests(type: String) {
        checkViewAttached()
        val disposable = mModel.getSearchSuggests()
                .subscribe({
                    // The suggestions reply is not passed on; the view is only told that the call
                    // succeeded.
                    mRootView?.onGetSearchSuggestsSuccess()
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, {
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

    fun searchAssociate(keyword: String, type: String = "/platform/open/search/prefixsearch") {
        checkViewAttached()
        val disposable = mModel.searchAssociate(keyword)
                .subscribe({
                    // Completions for the keyword go to the view; the tag defaults to the prefix
                    // search path, so the view can tell this call from the suggestions call.
                    mRootView?.onSearchAssociateSuccess(it.result)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }, {
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }
}
