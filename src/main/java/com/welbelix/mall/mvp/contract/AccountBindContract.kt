/*
 * Declares the view callbacks of the account-binding screen, while its Presenter adds nothing
 * beyond IPresenter.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface AccountBindContract {
    interface View : IBaseView {
        fun onGetVfCodeSuccess()
        fun onAccountBindSuccess(account: String)
    }

    interface Presenter : IPresenter<View>
}
