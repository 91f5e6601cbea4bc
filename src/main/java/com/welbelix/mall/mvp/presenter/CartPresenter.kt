package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.CartContract
import com.welbelix.mall.mvp.model.CartModel
import com.welbelix.mall.mvp.model.ScanBarPurchaseModel
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable

class CartPresenter : BasePresenter<CartContract.View>(), CartContract.Presenter {

    private val model by lazy { CartModel() }
    private val shopModel by lazy { ScanBarPurchaseModel() }

    fun getCartGoodsList(type: String = "/platform/cart/detail") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getCartGoodsList()
            .subscribe({
                mRootView?.onGetCartGoodsListSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    fun modifyCartGoods(cartGoods: CartGoods, number: Int, type: String = "/platform/cart/incr") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.modifyCartGoods(cartGoods.productId, number)
            .subscribe({
                mRootView?.onModifyCartGoodsSuccess(cartGoods, number)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    /**
     * CartModel deletes from the current shop's cart, so the goods' shop (asked of the server when
     * it is another one) becomes the current shop first.
     */
    fun deleteCartGoods(shopId: String, productId: String, type: String = "/platform/cart/delete") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val shop = if (MallBusManager.shopInfo?.shopId == shopId) Observable.just(true)
        else shopModel.getShopInfo(shopId).map { MallBusManager.shopInfo = it.result; true }
        val disposable = shop.flatMap { model.deleteCartGoods(productId) }
            .subscribe({
                mRootView?.onDeleteCartGoodsSuccess()
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }
}
