/*
 * Loads city data from SelectCityModel and reports loading, results or errors to the attached
 * view. Both load methods check the view, show loading, subscribe to the model, and then either
 * deliver the list and dismiss loading with the success status, or report the handled error. Each
 * subscription goes to addSubscription, and type is passed to each view callback unchanged.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.SelectCityContract
import com.welbelix.mall.mvp.model.SelectCityModel
import com.welbelix.mall.mvp.model.cn.CNPinyin

import io.reactivex.functions.Consumer

class SelectCityPresenter : BasePresenter<SelectCityContract.View>(),
        SelectCityContract.Presenter {

    /**
     * Built on first use, so a presenter that never loads cities creates no model.
     */
    private val model: SelectCityModel by lazy {
        SelectCityModel()
    }

    /**
     * 获取城市列表
     */
    override fun getCities(type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        val subscribe =model.getCities()
                .subscribe(
                        Consumer {
                            mRootView?.onGetCitiesSuccess(it.result)
                            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                        },
                        Consumer {
                            // This fills errorMsg and errorCode, which the next two calls read, so
                            // it must run first.
                            ExceptionHandle.handleException(it)
                            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                        }
                )
        addSubscription(subscribe)

    }

    fun getCityList(type: String){
        checkViewAttached()
        mRootView?.showLoading(type)
        val subscribe = model.getCityList().subscribe(
                Consumer {
                    // Wraps each city in CNPinyin before delivery, while getCities passes result
                    // unchanged.
                    mRootView?.onGetCitiesSuccess(ArrayList(it.result.map { city -> CNPinyin(city) }))
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                },Consumer {
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                }
        )
        addSubscription(subscribe)
    }
}
