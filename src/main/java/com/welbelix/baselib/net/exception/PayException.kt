package com.welbelix.baselib.net.exception

/** A payment SDK's failure: its text and its result status. */
class PayException(message: String, val code: Int) : RuntimeException(message)
