package com.welbelix.baselib.net.exception

/** A failure the server reported: its message and its code. */
class ApiException(message: String, val code: Int = ErrorStatus.UNKNOWN_ERROR) : RuntimeException(message)
