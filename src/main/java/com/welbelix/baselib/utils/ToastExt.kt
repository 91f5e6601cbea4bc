/*
 * Short toast helpers for Context and Fragment, with toastIn variants that give Java a static
 * call.
 */
package com.welbelix.baselib.utils

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast

fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/** Does nothing while the fragment is not attached. */
fun Fragment.toast(msg: String) {
    context?.toast(msg)
}

/**
 * Both functions get the JVM name toastIn and differ only in parameter type, which the JVM accepts
 * as overloads.
 */
@JvmName("toastIn")
fun toast(context: Context, msg: String) {
    context.toast(msg)
}

@JvmName("toastIn")
fun toast(fragment: Fragment, msg: String) {
    fragment.toast(msg)
}
