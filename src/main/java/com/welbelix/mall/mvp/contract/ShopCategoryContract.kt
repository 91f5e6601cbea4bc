/*
 * Links a view that receives a list of shop goods categories to a presenter that declares no
 * methods of its own.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.ShopGoodsCategory

import java.util.ArrayList

interface ShopCategoryContract {
    interface View : IBaseView {
        fun onGetShopGoodsCategoryListSuccess(shopGoodsCategoryList: ArrayList<ShopGoodsCategory>)
    }

    interface Presenter : IPresenter<View>
}
