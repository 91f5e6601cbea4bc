/*
 * Presenter that runs card-binding and real-name checks through BindDebitCardModel and reports
 * each outcome to the attached view. Every public method follows one pattern. It calls
 * checkViewAttached, then shows loading tagged with its type path, then subscribes to the model
 * call. On success it forwards the result to a view callback and dismisses loading with the
 * success status. On failure it fills ExceptionHandle, shows the error and dismisses loading. Each
 * Disposable is passed to addSubscription.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.BindDebitCardContract
import com.welbelix.mall.mvp.model.BindDebitCardModel

import io.reactivex.disposables.Disposable

class BindDebitCardPresenter : BasePresenter<BindDebitCardContract.View>(), BindDebitCardContract.Presenter {

    /**
     * Built on first use, so a presenter that never issues a request never creates the model; all
     * four methods then share this one instance.
     */
    private val model: BindDebitCardModel by lazy {
        BindDebitCardModel()
    }

    /**
     * 绑定银行卡
     */
    fun bindDebitCard(id: Int? = null, name: String, idCardNo: String, mobileNo: String, bankAccNo: String, bankCardName: String, pwd: String = "", type: String = "/platform/payeco/bindBankCard") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // id and pwd go to the model exactly as given, so callers that omit them send null and an
        // empty string.
        val disposable: Disposable = model.bindDebitCard(id,name,idCardNo,mobileNo,bankAccNo,bankCardName,pwd)
                .subscribe(
                        { bean ->
                            mRootView?.onBindDebitCardSuccess()
                            // The same type string given to showLoading is passed back here, which
                            // lets the view match this dismissal to its loading call when several
                            // requests run at once.
                            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)


                        }, { throwable ->
                    ExceptionHandle.handleException(throwable)
                    // handleException must run before these two calls because they read errorMsg
                    // and errorCode straight back from ExceptionHandle after it sets them.
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        // Registering the subscription keeps the request under the base presenter's subscription
        // management instead of leaving it untracked.
        addSubscription(disposable)
    }

    /**
     * 预绑卡接口
     */
    fun preBindCard(name: String, idCardNo: String, mobileNo: String, bankAccNo: String, bankCardName: String, type: String = "/platform/payeco/prebindCard") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable: Disposable = model.preBindCard(name,idCardNo,mobileNo,bankAccNo,bankCardName)
                .subscribe(
                        { bean ->
                            mRootView?.onPreBindCardSuccess(bean.result)
                            // Only bean.result reaches the view; the rest of the response is
                            // dropped here.
                            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                        }, { throwable ->
                    ExceptionHandle.handleException(throwable)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

    /**
     * 实名认证检查
     */
    fun checkRealnameAuth(type: String = "/platform/realNameAuthentication/list") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // Unlike the other requests, this one sends no user input and only passes the fetched
        // result to onCheckRealnameAuthSuccess.
        val disposable: Disposable = model.checkRealnameAuth()
                .subscribe(
                        { bean ->
                            mRootView?.onCheckRealnameAuthSuccess(bean.result)
                            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                        }, { throwable ->
                    ExceptionHandle.handleException(throwable)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

    /**
     * 阿里检测银行卡信息
     */
    fun aliCheckBankCardInfo(idcard: String, acc_no: String, mobile: String, name: String, type: String = "/communication/personal/1887") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable: Disposable = model.aliCheckBankCardInfo(idcard,acc_no,mobile,name)
                .subscribe(
                        { bean ->
                            mRootView?.onAliCheckBankCardInfoSuccess(bean.data!!)
                            // This success path reads bean.data instead of bean.result, so this
                            // response has a different shape from the other three.
                            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                        }, { throwable ->
                    ExceptionHandle.handleException(throwable)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

}
