package com.welbelix.baselib.listener

/** An empty message lets the subscriber show its default text. */
class MultiDeviceLoginEvent(var message: String = "")
