/*
 * Types a ListView to RechargeDetail items and binds to it a presenter that declares no extra
 * methods.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.RechargeDetail

interface RechargeDetailContract {
    interface View : ListView<RechargeDetail>

    interface Presenter : IPresenter<View>
}
