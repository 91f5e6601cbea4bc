/*
 * Declares the callbacks a profile screen receives, each named for one successful request, and a
 * presenter whose only declared method of its own is loginOut.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.GetTodayReceiptStatisticsBean
import com.welbelix.mall.mvp.model.bean.User

interface MineContract {
    interface View : IBaseView {
        fun onMyInfoSuccess(result: User)
        fun loginOutSuccess()
        /**
         * Receives a plain Boolean flag rather than a result bean like the other callbacks.
         */
        fun onGetCloseMallSuccess(close: Boolean)
        fun onGetTodayReceiptStatisticsSuccess(result: GetTodayReceiptStatisticsBean.Result)
        fun onCheckRealnameAuthSuccess(result: CheckRealnameAuthBean.Result)
    }

    interface Presenter : IPresenter<View> {
        fun loginOut(type: String)
    }
}
