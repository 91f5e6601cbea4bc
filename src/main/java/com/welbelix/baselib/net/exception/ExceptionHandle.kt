/*
 * Maps a Throwable to an error code and message kept in shared companion fields, so each handled
 * error overwrites the previous one for every caller.
 */
package com.welbelix.baselib.net.exception

import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns an error into the code and message the views show; they stay in errorCode and errorMsg
 * until the next error.
 */
class ExceptionHandle {
    companion object {
        var errorCode = ErrorStatus.UNKNOWN_ERROR
        var errorMsg = "请求失败，请稍后重试"

        fun handleException(e: Throwable): String {
            // Server and payment exceptions keep their own code; an HttpException's status, for
            // example 500, goes into the text instead.
            when (e) {
                is ApiException -> set(e.code, e.message)
                is PayException -> set(e.code, e.message)
                is IOException -> set(ErrorStatus.NETWORK_ERROR, "网络连接异常，请检查网络")
                is HttpException -> set(ErrorStatus.SERVER_ERROR, "服务器异常(${e.code()})")
                is JsonParseException -> set(ErrorStatus.SERVER_ERROR, "数据解析异常")
                else -> set(ErrorStatus.UNKNOWN_ERROR, "未知错误")
            }
            return errorMsg
        }

        private fun set(code: Int, message: String?) {
            errorCode = code
            // A null message becomes empty, and the base views toast only a non-empty one.
            errorMsg = message ?: ""
        }
    }
}
