/*
 * Loads one page of consumption records for a card number and hands the rows to the attached view.
 * The type string tags every loading, result, error and dismiss callback so the view can tell
 * which request they belong to. The subscription is handed to the base presenter through
 * addSubscription.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ConsumeDetailContract
import com.welbelix.mall.mvp.model.ConsumeDetailModel
import com.welbelix.mall.mvp.model.bean.ConsumeDetail

class ConsumeDetailPresenter : ListPresenter<ConsumeDetail, ConsumeDetailContract.View>(), ConsumeDetailContract.Presenter {

    private val mModel:ConsumeDetailModel by lazy { ConsumeDetailModel() }

    fun getConsumeDetail(cardNo:String,page:Int,type: String = "/platform/shpMember/spentDetail"){
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = mModel.getConsumeDetail(cardNo,page)
                .subscribe ({ t->
                    mRootView?.getListDataSuccess(t.result.rows, type)
                    mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
                },{
                    // handleException runs before errorMsg and errorCode are read, so the view
                    // gets the values for this failure. showError is called before dismissLoading.
                    ExceptionHandle.handleException(it)
                    mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                    mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                })
        addSubscription(disposable)
    }

}
