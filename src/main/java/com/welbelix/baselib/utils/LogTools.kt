/*
 * Tagged debug logging through the Logger library.
 */
package com.welbelix.baselib.utils

import com.google.gson.Gson
import com.orhanobut.logger.Logger

/** Logs through Logger under a tag. */
class LogTools(private val tag: String) {

    /**
     * Returns a new instance with the other tag; this one keeps its own.
     */
    fun t(tag: String): LogTools = LogTools(tag)

    fun d(msg: Any?) {
        Logger.t(tag).d(msg)
    }

    /** Never throws: what Gson cannot write is logged as text. */
    fun toJson(obj: Any?) {
        try {
            Logger.t(tag).json(Gson().toJson(obj))
        } catch (e: Throwable) {
            d(obj)
        }
    }

    companion object {
        /**
         * Logs without a tag, as a static call for Java.
         */
        @JvmStatic
        fun debug(msg: String) {
            Logger.d(msg)
        }
    }
}
