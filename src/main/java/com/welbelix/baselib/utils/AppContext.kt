/*
 * Holds the application context and a main-looper Handler in one instance that MallApplication
 * sets through init in onCreate. Calling getInstance before init throws, because the instance is
 * lateinit.
 */
package com.welbelix.baselib.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes

/** The application context and a main-thread handler, set once by the Application. */
class AppContext private constructor(val context: Context) {
    val mainHandler = Handler(Looper.getMainLooper())

    fun getString(@StringRes id: Int): String = context.getString(id)

    companion object {
        private lateinit var instance: AppContext

        @JvmStatic
        fun init(context: Context) {
            // Keeping applicationContext rather than the given context means no Activity is held
            // for the life of the process.
            instance = AppContext(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): AppContext = instance
    }
}
