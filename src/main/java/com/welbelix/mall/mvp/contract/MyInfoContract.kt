/*
 * Callbacks of the user info screen: the User data, a finished image change, and a list of image
 * strings. The Presenter is a bare IPresenter.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.User

interface MyInfoContract {
    interface View : IBaseView {
        fun onMyInfoSuccess(data: User)
        fun onModifyImageSuccess()
        fun onUpdateImageSuccess(imageList: ArrayList<String>)
    }

    interface Presenter : IPresenter<View>
}
