/*
 * A data-free event class; subscribers tell it apart by its type alone.
 */
package com.welbelix.baselib.listener

class AccountFrozenEvent
