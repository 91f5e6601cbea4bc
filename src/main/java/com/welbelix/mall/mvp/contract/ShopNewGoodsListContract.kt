/*
 * Types a ListView to the NewGoods entries of GetShopNewGoodsListBean and binds a presenter to it.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.GetShopNewGoodsListBean

interface ShopNewGoodsListContract {
    interface View : ListView<GetShopNewGoodsListBean.NewGoods>

    interface Presenter : IPresenter<View>
}
