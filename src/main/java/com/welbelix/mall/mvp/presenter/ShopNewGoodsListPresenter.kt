/*
 * Loads a shop's new goods into a list view: getShopNewGoodsList shows loading, subscribes to the
 * model's request, then on success passes the result and a success status to the view, or on
 * failure shows an error and closes loading with the same message and code. The type string goes
 * unchanged to every view call.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.ShopNewGoodsListContract
import com.welbelix.mall.mvp.model.ShopNewGoodsListModel
import com.welbelix.mall.mvp.model.bean.GetShopNewGoodsListBean

/**
 * Description: 店铺 所有新品 Presenter
 */
class ShopNewGoodsListPresenter : ListPresenter<GetShopNewGoodsListBean.NewGoods, ShopNewGoodsListContract.View>(),
    ShopNewGoodsListContract.Presenter {

    private val model by lazy { ShopNewGoodsListModel() }

    fun getShopNewGoodsList(shopId: String, type: String) {
        checkViewAttached()
        mRootView?.showLoading(type)

        addSubscription(
            model.getShopNewGoodsList(shopId).
            subscribe({
                mRootView?.getListDataSuccess(it.result, type)
                mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
            }, {
                // The next two lines read the message and code from ExceptionHandle, so this call
                // must come first.
                ExceptionHandle.handleException(it)
                mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
                mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            }))
    }
}
