/*
 * Pairs a ListView of IntegralDetail with a presenter; neither interface declares members of its
 * own.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.IntegralDetail

interface IntegralDetailContract {

    interface View : ListView<IntegralDetail> {


    }


    interface Presenter : IPresenter<View> {


    }
}
