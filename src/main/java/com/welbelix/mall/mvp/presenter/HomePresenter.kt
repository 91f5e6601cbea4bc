/*
 * Loads the home screen's data: nearby shops for the list view (through ListPresenter's
 * getListDataSuccess), banner adverts, and the cart badge count. Both network calls follow one
 * flow: showLoading only when asked, subscribe to the HomeModel observable, then on success the
 * view callback followed by dismissLoading with the success status, or on failure handleException,
 * showError and dismissLoading with its message and code. The cart count makes no request at all
 * and is read at once from the carts MallBusManager holds.
 */
package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.ListPresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.mall.mvp.contract.HomeContract
import com.welbelix.mall.mvp.model.HomeModel
import com.welbelix.mall.mvp.model.bean.HomeShop
import com.welbelix.mall.utils.MallBusManager

class HomePresenter : ListPresenter<HomeShop, HomeContract.View>(), HomeContract.Presenter {

    private val model by lazy { HomeModel() }

    /** showLoading only when isShowLoading; errors always reach showError. */
    fun getHomeShopList(latitude: String, longitude: String, isShowLoading: Boolean, type: String = "/platform/open/selectAppShop") {
        checkViewAttached()
        if (isShowLoading) mRootView?.showLoading(type)
        addSubscription(model.getHomeShopList(latitude, longitude).subscribe({
            mRootView?.getListDataSuccess(it.result, type)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            // handleException goes first because errorMsg and errorCode are read from
            // ExceptionHandle right after; they hold whatever it last set.
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }

    /**
     * Same flow as getHomeShopList; type selects which banners the model asks for, and tag is what
     * the view's callbacks carry so this request can be told apart from the shop list.
     */
    fun getBannerList(type: Int, isShowLoading: Boolean, tag: String = "/platform/open/selectAppAdvert") {
        checkViewAttached()
        if (isShowLoading) mRootView?.showLoading(tag)
        addSubscription(model.getHomeBannerList(type).subscribe({
            mRootView?.onGetBannerListSuccess(it.result)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, tag)
        }, {
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, tag)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, tag)
        }))
    }

    /**
     * The number of goods in the cart, for the cart tab's badge: that of the carts the cart tab
     * lists (MallBusManager), which the server's count (HomeModel.getCartGoodsCount) does not
     * follow, as adding and deleting goods stay on the device.
     */
    fun getCartGoodsCount() {
        checkViewAttached()
        // Two carts, one holding products with counts 2 and 3 and one holding a product with count
        // 1, give 2 + 3 + 1 = 6; with no carts the sum is 0.
        mRootView?.onGetCartGoodsCountSuccess(MallBusManager.getShopCarts().sumBy { cart -> cart.products.sumBy { it.productCount } })
    }
}
