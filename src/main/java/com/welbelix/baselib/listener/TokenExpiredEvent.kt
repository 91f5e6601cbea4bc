/*
 * Holds no fields; subscribers match on this event type alone.
 */
package com.welbelix.baselib.listener

class TokenExpiredEvent
