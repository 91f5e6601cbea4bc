/*
 * Reads and writes one private preferences file, share_data, choosing the typed SharedPreferences
 * call from the runtime type of the value or of the default.
 */
package com.welbelix.baselib.utils

import android.content.Context
import android.content.SharedPreferences

/** SharedPreferences by the value's type. */
object SPUtils {
    private const val FILE_NAME = "share_data"

    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        // Any type other than Int, Boolean, Float and Long, Double included, is stored as its
        // toString text.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, and a later get in the same process already sees
        // the new value.
        editor.apply()
    }

    fun get(context: Context, key: String, defaultValue: Any): Any? {
        val sp = prefs(context)
        // The default's type must match the type stored under key; SharedPreferences throws
        // ClassCastException otherwise.
        return when (defaultValue) {
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> sp.getString(key, defaultValue.toString())
        }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
}
