/*
 * Loads one shop's details through ScanBarPurchaseModel and makes it the current shop in
 * MallBusManager before telling the view, then dismisses loading. Failures go to showError and
 * dismissLoading with ExceptionHandle's message and code.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ShopInfoContract
import com.welbelix.mall.mvp.model.ScanBarPurchaseModel
import com.welbelix.mall.utils.MallBusManager

/** Asks the server (/platform/open/selectShopDesc) for the shop the screen names, which becomes the current shop. */
class ShopInfoPresenter : BasePresenter<ShopInfoContract.View>(), ShopInfoContract.Presenter {

    private val model by lazy { ScanBarPurchaseModel() }

    override fun getShopInfo(shopId: String, type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(model.getShopInfo(shopId).subscribe({
            // Stored before the view callback, so code run from onGetShopInfoSuccess that reads
            // MallBusManager.shopInfo sees the new shop; on failure the old value stays.
            MallBusManager.shopInfo = it.result
            mRootView?.onGetShopInfoSuccess(it.result)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }
}
