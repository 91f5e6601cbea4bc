/*
 * Holds the view a presenter reports to and the Rx subscriptions of its requests. attachView sets
 * the view, detachView clears it and disposes the subscriptions, and checkViewAttached throws
 * while no view is set.
 */
package com.welbelix.baselib.base

import android.app.Activity
import android.support.v4.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun attachView(mRootView: T?, activity: Activity) {
        this.mRootView = mRootView
        (mRootView as? BaseMvpView)?.activityRef = WeakReference(activity)
    }

    override fun attachView(mRootView: T?, fragment: Fragment) {
        this.mRootView = mRootView
        // activityRef is set only when the fragment is attached to an activity and the view is a
        // BaseMvpView.
        fragment.activity?.let { (mRootView as? BaseMvpView)?.activityRef = WeakReference(it) }
    }

    override fun detachView() {
        mRootView = null
        // Uses clear(), not dispose(), so the container still accepts subscriptions after a later
        // attachView.
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootView == null) throw MvpViewNotAttachedException()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before requesting data to the IPresenter")
}
