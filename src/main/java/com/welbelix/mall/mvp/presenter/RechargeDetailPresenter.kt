/*
 * Loads a page of recharge details for one card number, following the same flow as the other list
 * presenter. It shows loading, calls the model with the card number and page, and passes the
 * result rows to getListDataSuccess. Otherwise it turns the error into a message and code through
 * ExceptionHandle, and it dismisses loading either way.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.RechargeDetailContract
import com.welbelix.mall.mvp.model.RechargeDetailModel
import com.welbelix.mall.mvp.model.bean.RechargeDetail

/**
 * 功能: 充值详情
 */

class RechargeDetailPresenter : ListPresenter<RechargeDetail, RechargeDetailContract.View>(),
    RechargeDetailContract.Presenter {

    private val model by lazy { RechargeDetailModel() }
    //调用方法 "/platform/shpMember/rechargeDetail"
    fun getRechargeDetail(cardNo: String, page: Int, type: String = "/platform/shpMember/rechargeDetail") {
        // Checked before the loading indicator is shown. In the error branch handleException must
        // run before errorMsg and errorCode are read, because both are taken from ExceptionHandle
        // right after it.
        checkViewAttached()
        mRootView?.showLoading(type)
        //请求数据
        val disposable = model.getRechargeDetail(cardNo, page)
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
