package com.welbelix.mall.utils

import android.content.Context
import android.widget.Toast

object MallUtils {
    fun showToast(message: String, context: Context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
