/*
 * Serves the cart screens by reading and deleting cart entries held locally by MallBusManager,
 * while quantity changes go to the remote API. Each method returns an Observable whose work runs
 * only when it is subscribed, and every one is passed through SchedulerUtils.ioToMain. The local
 * reads are wrapped in the same result beans the API returns, so callers handle both kinds of
 * source the same way.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.mvp.model.bean.DeleteCartGoodsBean
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.ModifyCartGoodsBean
import com.welbelix.mall.mvp.model.bean.ShopCart
import com.welbelix.mall.utils.MallBusManager
import io.reactivex.Observable

class CartModel : BaseModel() {
    /**
     * The shop carts read from MallBusManager are wrapped in a GetResultListBean with the success
     * code and message, so subscribers treat them like an API list response.
     */
    fun getCartGoodsList(): Observable<GetResultListBean<ShopCart>> = Observable.just(true)
        .flatMap {
            if (it) {
                val result = MallBusManager.getShopCarts()
                Observable.just(GetResultListBean(ErrorStatus.SUCCESS, ErrorStatus.SUCCESS_MSG, result))
            } else {
                Observable.error(with(ApiException("")) {
                    this
                })
            }
        }
        .compose(SchedulerUtils.ioToMain())

    /**
     * A non-success code becomes an ApiException before retryWhen, so RetryWithDelay decides
     * whether the modify request is sent again.
     */
    fun modifyCartGoods(productId: String, number: Int): Observable<ModifyCartGoodsBean>
            = getApiSevice().modifyCartGoods(ModifyCartGoodsBean.Send(productId, number))
        .flatMap {
            when {
                it.code == ErrorStatus.SUCCESS -> Observable.just(it)
                else -> Observable.error(with(ApiException(it.message, it.code)) {
                    this
                })
            }
        }
        .retryWhen(RetryWithDelay())
        .compose(SchedulerUtils.ioToMain())


    fun deleteCartGoods(productId: String): Observable<DeleteCartGoodsBean> = Observable.just(true)
        .flatMap {
            if (it) {
                // A null shop info throws inside flatMap, which reaches subscribers as onError.
                val shopId = MallBusManager.getShopInfo()!!.shopId
                val cartGoodsList = MallBusManager.getCartGoodss(shopId)
                // first cart entry with the given product id
                var cartGoods: CartGoods? = null
                for (goods in cartGoodsList) {
                    if (goods.productId == productId) {
                        cartGoods = goods
                        break
                    }
                }
                // If no entry matches productId, the !! throws, nothing is deleted and subscribers
                // get an error; when the id appears more than once, later duplicates stay in the
                // cart.
                MallBusManager.deleteOneCartGoods(shopId, cartGoods!!)
                Observable.just(DeleteCartGoodsBean(ErrorStatus.SUCCESS, ErrorStatus.SUCCESS_MSG, ""))
            } else {
                Observable.error(with(ApiException("")) {
                    this
                })
            }
        }
        .compose(SchedulerUtils.ioToMain())
}
