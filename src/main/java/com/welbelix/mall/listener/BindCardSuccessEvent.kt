/*
 * Mutable flag holder with a chainable setter that returns the same instance.
 */
package com.welbelix.mall.listener

class BindCardSuccessEvent {

    var isDebit = true

    fun setValue(isDebit: Boolean): BindCardSuccessEvent {
        this.isDebit = isDebit
        return this
    }
}
