/*
 * Loads the to-account record list from the model and reports the outcome to the attached view,
 * passing the caller's type string through to every loading, data, error and dismiss callback.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ToAccountRecordListContract
import com.welbelix.mall.mvp.model.ToAccountRecordListModel
import com.welbelix.mall.mvp.model.bean.ToAccountRecord
import io.reactivex.functions.Consumer

class ToAccountRecordListPresenter: ListPresenter<ToAccountRecord, ToAccountRecordListContract.View>(), ToAccountRecordListContract.Presenter{

    /**
     * Created on first use, so the model exists only once a load is requested.
     */
    private val model by lazy { ToAccountRecordListModel() }

    fun getToAccountRecordList(type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        // On success the view receives it.result.records, then loading is dismissed with the
        // success message and code.
        addSubscription(model.getToAccountRecordList().subscribe(Consumer {
            mRootView?.getListDataSuccess(it.result.records,type)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG,ErrorStatus.SUCCESS,type)
        }, Consumer {
            // Runs before the error and dismiss calls, which read their message and code from
            // ExceptionHandle.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode,type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode,type)
        }))
    }
}
