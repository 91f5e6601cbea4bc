/*
 * Runs two real-name checks through a lazily built model. Each method shows loading and subscribes
 * to its model call, then either reports success to the view or sends the error through
 * ExceptionHandle, and in both cases dismisses loading with the matching status. The same type
 * string tags every view call that belongs to one request.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.RealnameAuthContract
import com.welbelix.mall.mvp.model.RealnameAuthModel

/**
 * 功能:实名认证
 */

class RealnameAuthPresenter : BasePresenter<RealnameAuthContract.View>(),
    RealnameAuthContract.Presenter {

    /**
     * Built on first use and then shared by both request methods.
     */
    private val model by lazy { RealnameAuthModel() }
    //调用方法 "/platform/realNameAuthentication/add"
    fun realnameAuth(fullName: String, termValidity: String, idCard: String, type: String = "/platform/realNameAuthentication/add") {
        // Runs before any view call. The view is still reached only through safe calls, so a null
        // mRootView silently skips them.
        checkViewAttached()
        mRootView?.showLoading(type)
        //请求数据
        val disposable = model.realnameAuth(fullName, termValidity, idCard)
            .subscribe({
                //显示数据
                mRootView?.onRealnameAuthSuccess()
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

    //调用方法 "/chinadatapay/1882"
    fun aliRealnameAuth(idcard: String, name: String, type: String = "/chinadatapay/1882") {
        // This check differs from realnameAuth only in its model call and in passing the result
        // found inside the response's data to the view.
        checkViewAttached()
        mRootView?.showLoading(type)
        //请求数据
        val disposable = model.aliRealnameAuth(idcard, name)
            .subscribe({
                //显示数据
                mRootView?.onAliRealnameAuthSuccess(it.data!!.result)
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
