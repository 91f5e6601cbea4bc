/*
 * Declares a mutable judgeValue flag and a judge() method returning a Boolean.
 */
package com.welbelix.baselib.interface_

interface Judgable {
    var judgeValue: Boolean

    fun judge(): Boolean
}
