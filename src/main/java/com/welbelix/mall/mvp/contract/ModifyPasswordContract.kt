/*
 * Links a password-change view, which receives the whole ModifyPasswordBean rather than a nested
 * Result, to its presenter.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.ModifyPasswordBean

interface ModifyPasswordContract {
    interface View : IBaseView {
        fun modifyPasswordSuccess(data:ModifyPasswordBean)
    }

    interface Presenter : IPresenter<View>
}
