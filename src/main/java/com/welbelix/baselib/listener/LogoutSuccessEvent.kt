/*
 * A field-free event; its class is the whole message to subscribers.
 */
package com.welbelix.baselib.listener

class LogoutSuccessEvent
