/*
 * Home screen contract: a ListView of HomeShop that also receives the banner list and the cart
 * goods count; the presenter declares no methods beyond IPresenter.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.AdBanner
import com.welbelix.mall.mvp.model.bean.HomeShop

interface HomeContract {

    interface View : ListView<HomeShop> {


        fun onGetBannerListSuccess(banners: ArrayList<AdBanner>)

        fun onGetCartGoodsCountSuccess(count: Int)
    }


    interface Presenter : IPresenter<View> {

    }
}
