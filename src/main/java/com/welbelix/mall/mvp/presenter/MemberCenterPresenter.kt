/*
 * Fetches the member card list from the model and reports loading, the result or the error to the
 * attached view, tagging each callback with the request type.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.MemberCenterContract
import com.welbelix.mall.mvp.model.MemberCenterModel
import com.welbelix.mall.mvp.model.bean.MemberCard

class MemberCenterPresenter : ListPresenter<MemberCard, MemberCenterContract.View>(), MemberCenterContract.Presenter {

    /**
     * The model is created on the first request, not when the presenter is built.
     */
    private val model by lazy { MemberCenterModel() }

    // The type tag is passed through to every view callback so the view can tell requests apart
    fun getMemberCardList(type: String = "/platform/shpMember/cardList") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // The type is not passed to the model, so it only labels the view callbacks.
        addSubscription(model.getMemberCardList().subscribe(
                { mRootView?.getListDataSuccess(it.result, type)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                },
                { mRootView?.showError(ExceptionHandle.handleException(it), errorCode = ExceptionHandle.errorCode, type = type)
                    // The error path closes loading with the same arguments as the success path,
                    // so the loading state ends either way.
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                }
        )
        )
    }
}
