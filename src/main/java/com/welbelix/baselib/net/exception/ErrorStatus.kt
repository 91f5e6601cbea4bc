/*
 * Result codes and texts that ExceptionHandle sets and the base views compare against.
 */
package com.welbelix.baselib.net.exception

object ErrorStatus {
    /** The backend's success code. */
    const val SUCCESS = 200
    const val SUCCESS_MSG = "请求成功"
    const val UNKNOWN_ERROR = 1000
    const val SERVER_ERROR = 1001
    const val NETWORK_ERROR = 1002
}
