/*
 * Fetches the credit card list and unbinds a card by id, reporting each outcome to the attached
 * view. Both requests follow the same sequence: check the view, show loading under the type tag,
 * subscribe to the model, then register the disposable with addSubscription. Success and failure
 * paths each end with dismissLoading carrying the same tag.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.CreditCardListContract
import com.welbelix.mall.mvp.model.CreditCardListModel
import com.welbelix.mall.mvp.model.bean.CreditCard

class CreditCardListPresenter : ListPresenter<CreditCard, CreditCardListContract.View>(), CreditCardListContract.Presenter {

    private val mModel: CreditCardListModel by lazy { CreditCardListModel() }

    fun getCreditCardList(type:String = "/platform/creditCard/list"){
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable =  mModel.getCreditCardList().subscribe({
            // The whole result is passed as the list here, whereas the consumption detail screen
            // passes only result.rows.
            mRootView?.getListDataSuccess(it.result,type)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        },{
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        addSubscription(disposable)
    }

    fun unBindCard(id:Int, type: String = "/platform/payeco/delBankCard"){
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable =   mModel.unBindCard(id).subscribe({
            // No field of the response is read. The view is only told that the unbind succeeded.
            mRootView?.onUnBindCardSuccess()
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        },{
            // errorMsg and errorCode are read only after handleException has processed this
            // throwable.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        addSubscription(disposable)
    }
}
