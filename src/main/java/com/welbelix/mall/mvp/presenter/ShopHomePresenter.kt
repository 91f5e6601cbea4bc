package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.mall.mvp.contract.ShopHomeContract

/**
 * Description: 店铺主页 Presenter
 */
class ShopHomePresenter : BasePresenter<ShopHomeContract.View>(), ShopHomeContract.Presenter {


}
