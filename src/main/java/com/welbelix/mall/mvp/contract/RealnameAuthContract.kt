/*
 * Gives a real-name authentication view two success callbacks, and only one of them carries a
 * String result.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface RealnameAuthContract {
    interface View : IBaseView {
        fun onRealnameAuthSuccess()
        fun onAliRealnameAuthSuccess(result: String)
    }

    interface Presenter : IPresenter<View>
}
