/*
 * Login screen callbacks: a login result and the user's own info as a User. The Presenter has only
 * what IPresenter declares.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.LoginBean
import com.welbelix.mall.mvp.model.bean.User

interface LoginContract {
    interface View : IBaseView {
        fun onLoginSuccess(result: LoginBean.Result)
        fun onMyInfoSuccess(user: User)
    }

    interface Presenter : IPresenter<View>
}
