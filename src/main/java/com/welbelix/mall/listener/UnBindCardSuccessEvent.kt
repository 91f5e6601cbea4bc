/*
 * Same shape as BindCardSuccessEvent: isDebit defaults true, and the setter returns this.
 */
package com.welbelix.mall.listener

class UnBindCardSuccessEvent {

    var isDebit = true

    fun setValue(isDebit: Boolean): UnBindCardSuccessEvent {
        this.isDebit = isDebit
        return this
    }
}
