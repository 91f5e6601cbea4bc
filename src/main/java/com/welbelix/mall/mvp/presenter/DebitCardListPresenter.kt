/*
 * Loads the settlement debit card and unbinds a card by id, feeding results to a list-based view.
 * The model yields one card, which is put into a one-element list so the view gets the same
 * getListDataSuccess callback as the other card screens. Every request tags its loading, result
 * and error callbacks with the type string and registers its disposable via addSubscription.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.DebitCardListContract
import com.welbelix.mall.mvp.model.DebitCardListModel
import com.welbelix.mall.mvp.model.bean.DebitCard

class DebitCardListPresenter : ListPresenter<DebitCard,DebitCardListContract.View>(),DebitCardListContract.Presenter{

    private val mModel: DebitCardListModel by lazy { DebitCardListModel() }

    fun getDebitCardList(type:String = "/platform/settlementCard/list"){
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = mModel.getDebitCardList()
                .subscribe ({ t->
                    // the endpoint returns a single card, wrapped into a list for the view
                    val list:ArrayList<DebitCard> = arrayListOf()
                    list.add(t.result)
                    // For example, one response gives a list of size 1, so the view receives
                    // exactly one entry per load.
                    mRootView?.getListDataSuccess(list, type)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                },{
                    // handleException must come before errorMsg and errorCode are read, so the
                    // view receives this failure's values.
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

    /**
     * The default tag matches the credit card unbind, so a view that handles both would receive
     * identical tags.
     */
    fun unBindCard(id:Int, type: String = "/platform/payeco/delBankCard"){
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable =   mModel.unBindCard(id).subscribe({
            mRootView?.onUnBindCardSuccess()
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        },{
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        addSubscription(disposable)
    }

}
