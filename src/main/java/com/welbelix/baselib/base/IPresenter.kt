/*
 * Declares how a presenter binds to a view, optionally with its host Activity or Fragment, and
 * later unbinds.
 */
package com.welbelix.baselib.base

import android.app.Activity
import android.support.v4.app.Fragment

interface IPresenter<in V : IBaseView> {
    /**
     *  绑定 View
     * @param mRootView对应的View
     */
    fun attachView(mRootView: V)

    fun attachView(mRootView: V?,activity: Activity)

    fun attachView(mRootView: V?,fragment: Fragment)
    /**
     * 解除绑定 view
     */
    fun detachView()


}
