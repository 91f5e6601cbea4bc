/*
 * Serves the scan-to-buy cart: it loads a shop's details and looks up a product by barcode within
 * a shop. Both methods follow one flow: showLoading under the type tag, subscribe to the
 * ScanBuyCartModel observable, then the view callback and dismissLoading, or on failure
 * handleException, showError and dismissLoading with its message and code.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ScanBuyCartContract
import com.welbelix.mall.mvp.model.ScanBuyCartModel

class ScanBuyCartPresenter : BasePresenter<ScanBuyCartContract.View>(), ScanBuyCartContract.Presenter {
    private val model: ScanBuyCartModel by lazy { ScanBuyCartModel() }

    fun getShopInfo(shopId: String, type: String = "/platform/open/selectShopDesc") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // Unlike ShopInfoPresenter, the shop loaded here only goes to the view;
        // MallBusManager.shopInfo is left unchanged.
        model.getShopInfo(shopId)
            .subscribe({
                mRootView?.onGetShopInfoSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                // handleException runs first because the two calls below read errorMsg and
                // errorCode from it.
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
            .run { addSubscription(this) }
    }

    fun getGoodsByBarcode(shopId: String, barcode: String, type: String = "/platform/open/restProduct/findGoodsByBarCode") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // The barcode is sent together with shopId, so the model resolves it within that shop.
        model.getGoodsByBarcode(shopId, barcode)
            .subscribe({
                mRootView?.onGetGoodsByBarcodeSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
            .run { addSubscription(this) }
    }
}
