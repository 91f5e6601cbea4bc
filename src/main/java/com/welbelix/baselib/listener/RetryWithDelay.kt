package com.welbelix.baselib.listener

/** The one retry handler; the mall's class holds its logic. */
typealias RetryWithDelay = com.welbelix.mall.listener.RetryWithDelay
