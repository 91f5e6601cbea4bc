/*
 * Loads one page of a shop's scan-code orders for a ListPresenter view. The model's observable is
 * subscribed, its rows go to getListDataSuccess and loading is dismissed; on failure
 * ExceptionHandle's message and code go to showError and dismissLoading. The subscription reaches
 * addSubscription through run, whose receiver is the Disposable.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ScanCodeOrderListContract
import com.welbelix.mall.mvp.model.ScanCodeOrderListModel
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListOneBean

class ScanCodeOrderListPresenter : ListPresenter<ScanCodeOrderListOneBean, ScanCodeOrderListContract.View>(),
    ScanCodeOrderListContract.Presenter {
    private val model: ScanCodeOrderListModel by lazy { ScanCodeOrderListModel() }

    /**
     * The parameter order differs from the model's: type comes first here, while the model call
     * starts with shopId.
     */
    override fun scanCodeOrderList(type: String, shopId: String, page: Int) {
        checkViewAttached()
        mRootView?.showLoading(type)
        model.scanCodeOrderList(shopId, page)
            .subscribe({
                mRootView?.getListDataSuccess(it.result.rows, type)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
            .run { addSubscription(this) }
    }
}
