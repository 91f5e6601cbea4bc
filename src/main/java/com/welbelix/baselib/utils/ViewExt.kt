/*
 * View and TextView helpers for throttled clicks, a left compound drawable and struck-through
 * text.
 */
package com.welbelix.baselib.utils

import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.TextView

/** Sets a click listener that ignores clicks coming within a second of the last one it passed on. */
fun View.ext_doubleClick(listener: View.OnClickListener) {
    // Each call keeps its own lastClick, captured by the listener, so throttling is per view and
    // starts fresh when the listener is set again.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= 1000) {
            lastClick = now
            listener.onClick(it)
        }
    }
}

fun TextView.ext_setLeftImageResource(@DrawableRes resId: Int) {
    // Passing 0 for the other sides removes any top, right or bottom drawable.
    setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
}

/** Shows text struck through, as for an original price. */
fun TextView.ext_setTextWithHorizontalLine(text: String) {
    this.text = text
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
}
