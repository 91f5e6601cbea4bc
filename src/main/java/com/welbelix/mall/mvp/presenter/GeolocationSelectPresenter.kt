/*
 * Asks the model for a geolocation selection and reports the result to the view, with the caller's
 * type on each callback. On success the view gets a success callback, then a dismiss. On failure
 * it gets the handled error, then a dismiss with the error message and code.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.GeolocationSelectContract
import com.welbelix.mall.mvp.model.GeolocationSelectModel
import com.welbelix.mall.mvp.model.bean.GeolocationSelectBean

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class GeolocationSelectPresenter: BasePresenter<GeolocationSelectContract.View>(), GeolocationSelectContract.Presenter{


    private val model: GeolocationSelectModel by lazy {
        GeolocationSelectModel()
    }

    override fun geolocationSelect(type:String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        // The returned bean is ignored, and every view call uses a safe call, so nothing is sent
        // if mRootView is null.
        val disposable: Disposable = model.geolocationSelect().subscribe(Consumer<GeolocationSelectBean> {
            mRootView?.onGeolocationSelectSuccess()
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, Consumer<Throwable> {
            // The dismiss below reads ExceptionHandle.errorMsg and errorCode only after
            // handleException has run here.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        // Hands the disposable to the base presenter.
        addSubscription(disposable)
    }
}
