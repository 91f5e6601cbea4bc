/*
 * Wraps an RxJava interval, keeping its Disposable for cancel and its latest tick for
 * getRecyCount.
 */
package com.welbelix.baselib.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Calls `next` on the main thread every period with the 0-based tick count, until cancel. */
class RxTimer {
    private var disposable: Disposable? = null
    private var recyCount = 0L

    fun interval(milliseconds: Long, next: (Long) -> Unit) {
        // The first tick comes after one full period, not at once; ticks are made on a computation
        // thread and moved to the main thread by observeOn.
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                recyCount = it
                next(it)
            }
    }

    fun cancel() {
        disposable?.dispose()
    }

    /**
     * Returns 0 before the first tick, and after cancel the last tick that was delivered.
     */
    fun getRecyCount(): Long = recyCount
}
