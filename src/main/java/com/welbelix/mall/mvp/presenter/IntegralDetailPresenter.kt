/*
 * Loads one page of point detail rows for a card number and hands them to the attached list view,
 * wrapping the request in showLoading and dismissLoading calls that all carry the same type tag.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.IntegralDetailContract
import com.welbelix.mall.mvp.model.IntegralDetailModel
import com.welbelix.mall.mvp.model.bean.IntegralDetail

class IntegralDetailPresenter : ListPresenter<IntegralDetail, IntegralDetailContract.View>(), IntegralDetailContract.Presenter {

    private val model: IntegralDetailModel by lazy { IntegralDetailModel() }

    /**
     * The type parameter defaults to the request path and is passed unchanged to every view
     * callback.
     */
    fun getIntegralDetail(cardNo: String, page: Int, type: String = "/platform/shpMember/pointDetail") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getIntegralDetail(cardNo, page)
            .subscribe(
                io.reactivex.functions.Consumer {
                    mRootView?.getListDataSuccess(it.result.rows, type)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                },
                io.reactivex.functions.Consumer {
                    // handleException runs before ExceptionHandle.errorCode is read here and
                    // before ExceptionHandle.errorMsg is read on the next line.
                    mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                }
            )
        // Registers the disposable with the base presenter's subscriptions.
        addSubscription(disposable)
    }
}
