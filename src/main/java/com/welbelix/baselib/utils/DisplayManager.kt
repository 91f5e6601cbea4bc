/*
 * Reads the metrics fresh on every call rather than caching them.
 */
package com.welbelix.baselib.utils

import android.content.res.Resources

/**
 * Screen size and dp/px conversion, from the system display metrics.
 */
object DisplayManager {

    private val metrics get() = Resources.getSystem().displayMetrics

    fun getScreenWidth(): Int? = metrics.widthPixels

    fun getScreenHeight(): Int? = metrics.heightPixels

    /**
     * Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, which
     * gives 28 px.
     */
    fun dip2px(dipValue: Float): Int? = (dipValue * metrics.density + 0.5f).toInt()

    fun dip2px(dipValue: Int): Int? = dip2px(dipValue.toFloat())

    fun px2dip(pxValue: Int): Int = (pxValue / metrics.density + 0.5f).toInt()
}
