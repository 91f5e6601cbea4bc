/*
 * Relays loading and error callbacks to an Activity held weakly, so this view never keeps the
 * activity alive.
 */
package com.welbelix.baselib.base

import android.app.Activity
import java.lang.ref.WeakReference

open class BaseMvpView : IBaseView{
    override fun showLoading(type: String) {
        activityRef?.get()?.let {
            (it as IBaseView).showLoading(type)
        }
    }

    override fun dismissLoading(errorMsg: String, errorCode: Int, type: String) {
        activityRef?.get()?.let {
            (it as IBaseView).dismissLoading(errorMsg,errorCode,type)
        }
    }

    override fun showError(errorMsg: String, errorCode: Int, type: String) {
        activityRef?.get()?.let {
            (it as IBaseView).showError(errorMsg,errorCode,type)
        }
    }

    /**
     * Until set, or once cleared, callbacks are dropped; the held activity must implement
     * IBaseView or the cast throws.
     */
    var activityRef:WeakReference<Activity>? = null
}
