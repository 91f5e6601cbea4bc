/*
 * Colours the status bar and chooses dark icons when the colour is light.
 */
package com.welbelix.baselib.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    /**
     * Tints the status bar with color at the given alpha (0 is fully transparent, showing the
     * window background); on a light result the status bar icons turn dark.
     */
    fun immersive(activity: Activity, color: Int, alpha: Float) {
        // statusBarColor exists only from Lollipop on, so older systems are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Replaces the colour's alpha byte: alpha 0.5 gives 127 shl 24, so 0xFF2196F3 becomes
        // 0x7F2196F3.
        window.statusBarColor = (color and 0x00FFFFFF) or ((alpha * 255).toInt() shl 24)
        // Perceived brightness of the RGB part, ignoring alpha; white scores 255 and counts as
        // light. Dark icons are only ever set here and never cleared.
        val light = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 > 186
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && light) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
