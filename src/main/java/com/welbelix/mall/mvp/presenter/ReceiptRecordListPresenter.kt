/*
 * Loads one page of receipt records by passing the page number to the model. On success the rows
 * inside the result go to the view's list callback, tagged with the type string, before loading is
 * dismissed. On failure ExceptionHandle turns the throwable into a message and code, which are
 * sent to both showError and dismissLoading.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ReceiptRecordListContract
import com.welbelix.mall.mvp.model.ReceiptRecordModel
import com.welbelix.mall.mvp.model.bean.ReceiptRecord

/**
 * 功能: 收款记录
 */

class ReceiptRecordListPresenter : ListPresenter<ReceiptRecord, ReceiptRecordListContract.View>(),
    ReceiptRecordListContract.Presenter {

    private val model by lazy { ReceiptRecordModel() }
    //调用方法 "/platform/order/payHistoryList"
    fun getReceiptRecordList(page: Int, type: String = "/platform/order/payHistoryList") {
        checkViewAttached()
        // The type defaults to a path string and is repeated in every view call, so the view can
        // match loading, result and error to this request.
        mRootView?.showLoading(type)
        //请求数据
        val disposable = model.getReceiptRecordList(page)
            .subscribe({
                //显示数据
                mRootView?.getListDataSuccess(it.result.rows, type)
                //关闭动画
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                //处理异常
                ExceptionHandle.handleException(it)
                //显示错误信息
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                //关闭动画
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }
}
