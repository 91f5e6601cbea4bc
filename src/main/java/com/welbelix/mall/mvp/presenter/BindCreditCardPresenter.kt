/*
 * Presenter that runs four card-binding and identity-check requests for a
 * BindCreditCardContract.View and reports each outcome back to that view. Every public method
 * follows the same sequence: it checks that a view is attached, shows loading under a tag string,
 * subscribes to the matching BindCreditCardModel call, and registers the disposable with the base
 * presenter. On success it calls the view's specific success callback and then dismisses loading
 * with ErrorStatus success values. On failure it routes the throwable through ExceptionHandle,
 * then passes the resulting message and code to both showError and dismissLoading. The tag lets
 * the view tell the concurrent requests apart.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.BindCreditCardContract
import com.welbelix.mall.mvp.model.BindCreditCardModel

class BindCreditCardPresenter:BasePresenter<BindCreditCardContract.View>(),BindCreditCardContract.Presenter{

    /**
     * Created on the first request and then shared by all four methods.
     */
    private val model by lazy {BindCreditCardModel()  }

    /**
     * The id defaults to null and is passed to the model unchanged; only the caller decides
     * whether to supply one.
     */
    fun bindCreditCard(id:Int? = null,name: String, idCardNo: String, mobileNo: String, bankAccNo:String, bankCardName:String,pwd:String,type: String = "/platform/payeco/bindBankCard") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // The view is reached through safe calls, so a view that has gone away by the time the
        // response arrives gets no callback.
        val disposable = model.bindCreditCard(id, name, idCardNo, mobileNo, bankAccNo, bankCardName,pwd)
            .subscribe({
                mRootView?.onBindCreditCardSuccess()
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                // errorMsg and errorCode are read from ExceptionHandle itself after
                // handleException(it) has processed the throwable, so this call has to come first.
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        // Hands the disposable to the base presenter instead of keeping it locally.
        addSubscription(disposable)
    }

    fun preBindCard(name: String, idCardNo: String, mobileNo: String, bankAccNo:String, bankCardName:String,type: String = "/platform/payeco/prebindCard") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.preBindCard(name, idCardNo, mobileNo, bankAccNo, bankCardName)
            .subscribe({
                // Forwards the response's result field unchanged.
                mRootView?.onPreBindCardSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    /**
     * Needs no input apart from the tag.
     */
    fun checkRealnameAuth(type: String = "/platform/realNameAuthentication/list") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.checkRealnameAuth()
            .subscribe({
                mRootView?.onCheckRealnameAuthSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    fun aliCheckBankCardInfo(idcard: String, acc_no:String, mobile: String, name:String,type: String = "/communication/personal/1887") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.aliCheckBankCardInfo(idcard, acc_no, mobile, name)
            .subscribe({
                // Unlike the other success handlers, this one reads the data field rather than
                // result and asserts it non-null with !!.
                mRootView?.onAliCheckBankCardInfoSuccess(it.data!!)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }
}
