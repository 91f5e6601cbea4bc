/*
 * Declares a registration view's two success callbacks and a presenter that declares getVfCode,
 * which takes an account, an Int getType and a type string.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.GetVfBean
import com.welbelix.mall.mvp.model.bean.RegisterBean

interface RegisterContract {
    interface View : IBaseView {
        fun onGetVfCodeSuccess(result: GetVfBean.Result)
        fun registerSuccess(result: RegisterBean.Result)
    }

    interface Presenter : IPresenter<View> {
        fun getVfCode(account: String, getType: Int, type: String)
    }
}
