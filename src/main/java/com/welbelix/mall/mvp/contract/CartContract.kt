/*
 * Declares the cart screen's callbacks: the cart list grouped as ShopCart entries, a new number
 * for one CartGoods, and a deletion. The Presenter adds nothing to IPresenter.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.CartGoods
import com.welbelix.mall.mvp.model.bean.ShopCart

interface CartContract {
    interface View : IBaseView {
        fun onGetCartGoodsListSuccess(result: ArrayList<ShopCart>)
        fun onModifyCartGoodsSuccess(cartGoods: CartGoods, number: Int)
        fun onDeleteCartGoodsSuccess()
    }

    interface Presenter : IPresenter<View>
}
