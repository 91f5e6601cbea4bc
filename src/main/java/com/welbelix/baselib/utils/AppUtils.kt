/*
 * Small Android helpers: the app version and installed-package checks through PackageManager,
 * reading an asset as UTF-8 text, hiding the soft keyboard and opening the dialer.
 */
package com.welbelix.baselib.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.inputmethod.InputMethodManager

object AppUtils {

    /**
     * versionName can be null, and then this returns the empty string.
     */
    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** Whether the app with this package name is installed. */
    fun isAvilible(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        // Only a missing package maps to false; other exceptions propagate.
        false
    }

    /**
     * Throws IOException when the asset does not exist; use closes the reader on every path.
     */
    fun assetsFileToString(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }

    fun closeKeyboard(activity: Activity) {
        // Falls back to the decor view's token when nothing has focus, so the hide call still gets
        // a window token.
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }

    /** Opens the dialer with the number filled in; the user places the call. */
    fun callPhone(context: Context, phone: String) {
        // NEW_TASK lets a non-Activity context start the dialer.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
