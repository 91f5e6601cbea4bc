/*
 * Like HomeContract's view but without the cart count: a ListView of HomeShop with a banner-list
 * callback; the presenter adds nothing.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.AdBanner
import com.welbelix.mall.mvp.model.bean.HomeShop

interface HomeShopListContract {

    interface View : ListView<HomeShop> {

        fun onGetBannerListSuccess(banners: ArrayList<AdBanner>)
    }


    interface Presenter : IPresenter<View> {


    }
}
