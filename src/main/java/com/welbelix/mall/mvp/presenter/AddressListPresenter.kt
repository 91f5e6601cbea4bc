/*
 * Loads and deletes the user's delivery addresses through AddressListModel. Both calls show
 * loading under the type tag, report success or the ExceptionHandle error, then dismiss loading.
 * The type never reaches the model; it only tells the view which request a callback belongs to.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.AddressListContract
import com.welbelix.mall.mvp.model.AddressListModel
import com.welbelix.mall.mvp.model.bean.Address

class AddressListPresenter : ListPresenter<Address, AddressListContract.View>(), AddressListContract.Presenter {

    private val mModel: AddressListModel by lazy { AddressListModel() }

    /**
     * 获取地址列表
     */
    override fun getAddressList(type: String, parentId: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = mModel.getAddressList(parentId).subscribe({
            mRootView?.getListDataSuccess(it.result, type)
            // Success is reported before dismissLoading, so the view already holds the rows when
            // loading ends.
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            // handleException must run first, because the next two lines read the errorMsg and
            // errorCode it leaves in ExceptionHandle.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        addSubscription(disposable)
    }

    /**
     * 删除地址
     */
    override fun deleteAddress(type: String, id: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = mModel.deleteAddress(id).subscribe({
            // onAddressDeleteSuccess receives the whole reply object rather than its result.
            mRootView?.onAddressDeleteSuccess(it)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            // As with loading, handleException fills the ExceptionHandle values before they are
            // read.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        addSubscription(disposable)
    }
}
