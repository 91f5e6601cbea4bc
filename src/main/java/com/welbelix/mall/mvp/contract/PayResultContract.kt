/*
 * Pairs a payment-result view with its presenter; the view's only callback receives a list of a
 * shop's new goods.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.GetShopNewGoodsListBean

import java.util.ArrayList

interface PayResultContract {
    interface View : IBaseView {
        fun onGetShopNewGoodsListSuccess(goodsList: ArrayList<GetShopNewGoodsListBean.NewGoods>)
    }

    interface Presenter : IPresenter<View>
}
