/*
 * An empty event class, told apart from others only by its type.
 */
package com.welbelix.baselib.listener

class LoginSuccessEvent
