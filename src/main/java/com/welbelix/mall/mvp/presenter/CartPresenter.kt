/*
 * Drives the cart: it loads the cart, changes a product's number and deletes a product, each
 * through CartModel. Every call shows loading under its type tag, reports success or the
 * ExceptionHandle error, then dismisses loading. The type defaults to an endpoint path but never
 * reaches the model, so changing it alters only how the view tags callbacks.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.CartContract
import com.welbelix.mall.mvp.model.CartModel
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.utils.MallBusManager

class CartPresenter : BasePresenter<CartContract.View>(), CartContract.Presenter {

    private val model by lazy { CartModel() }

    fun getCartGoodsList(type: String = "/platform/cart/detail") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getCartGoodsList()
            .subscribe({
                // The cart rows go to the view as the reply's result, unchanged.
                mRootView?.onGetCartGoodsListSuccess(it.result)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                // handleException runs first because the next two lines read the errorMsg and
                // errorCode it leaves in ExceptionHandle.
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }

    fun modifyCartGoods(cartGoods: CartGoods, number: Int, type: String = "/platform/cart/incr") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // Only the product id and the given number are sent; the rest of cartGoods stays local.
        val disposable = model.modifyCartGoods(cartGoods.productId, number)
            .subscribe({
                // The view gets the CartGoods and number that were sent, not the reply. On failure
                // it gets no such call, only showError, so the row keeps its old number.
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
     * CartModel deletes from the current shop's cart, so the goods' shop becomes the current one
     * first.
     */
    fun deleteCartGoods(shopId: String, productId: String, type: String = "/platform/cart/delete") {
        checkViewAttached()
        mRootView?.showLoading(type)
        // flatMap starts the delete only after currentShop emits. If switching shop fails, the
        // delete never runs and the error callback fires with the switch's error.
        val disposable = MallBusManager.currentShop(shopId).flatMap { model.deleteCartGoods(productId) }
            .subscribe({
                // onDeleteCartGoodsSuccess carries no data, so the view learns only that the
                // delete succeeded, not which row went.
                mRootView?.onDeleteCartGoodsSuccess()
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                // handleException fills the shared error values for either failure, the shop
                // switch or the delete.
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            })
        addSubscription(disposable)
    }
}
