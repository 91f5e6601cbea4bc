/*
 * A dialog with the given theme whose only content is a default ProgressBar, set once in init.
 */
package com.welbelix.mall.ui.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A dialog showing only a spinning progress indicator. */
class CustomProgressDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(ProgressBar(context))
    }
}
