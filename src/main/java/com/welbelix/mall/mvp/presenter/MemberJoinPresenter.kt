/*
 * Requests a shop's member level list and hands its result to the view. The call checks the view
 * is attached, shows loading under the type tag, subscribes, reports success or error, dismisses
 * loading, and registers the disposable through addSubscription.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.MemberJoinContract
import com.welbelix.mall.mvp.model.MemberJoinModel
import io.reactivex.functions.Consumer

class MemberJoinPresenter : BasePresenter<MemberJoinContract.View>(), MemberJoinContract.Presenter {
    private val model by lazy { MemberJoinModel() }

    fun getMemberLevelList(shopId: String, type: String = "/platform/shpMember/levelList/{shopId}") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getMemberLevelList(shopId).subscribe(Consumer {
            mRootView?.onGetMemberLevelListSuccess(it.result)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, Consumer{
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
            // On error, loading is dismissed with the handled error message and code rather than
            // the success values.
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        addSubscription(disposable)
    }
}
