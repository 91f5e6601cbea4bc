/*
 * Carries objects in Intent and Bundle extras as Gson JSON and reads them back.
 */
package com.welbelix.baselib.utils

import android.content.Intent
import android.os.Bundle

/** An object travels in an Intent or Bundle as JSON under a key made from its class. */
fun ext_createJsonKey(clazz: Class<*>): String = "json_extra_" + clazz.name

/**
 * The key is "json_extra_" plus the full class name of the reified T at the call site, so the
 * reader must name the same class. Two extras of one class in one Intent overwrite each other, and
 * a null obj is stored as the JSON text null.
 */
inline infix fun <reified T : Any> Intent.ext_putJsonExtra(obj: T?): Intent =
    putExtra(ext_createJsonKey(T::class.java), AppBusManager.toJson(obj))

inline fun <reified T : Any> Bundle.ext_putJsonExtra(obj: T?) =
    putString(ext_createJsonKey(T::class.java), AppBusManager.toJson(obj))

infix fun <T> Intent.ext_getFromJsonWithClassKey(clazz: Class<T>): T? = AppBusManager.fromJsonWithClassKey(this, clazz)

fun <T> Bundle.ext_getFromJsonWithClassKey(clazz: Class<T>): T? = AppBusManager.fromJson(getString(ext_createJsonKey(clazz)), clazz)
