/*
 * judge reports judgeValue. isLock is a separate flag, and both can change after construction.
 */
package com.welbelix.mall.mvp.model.bean

import com.welbelix.baselib.interface_.Judgable

/**
 * 规格值，isLock 为不可选
 */
data class SpecValue(
    val id: String,
    val specificationsValue: String,
    var isLock: Boolean = false,
    override var judgeValue: Boolean = false
) : Judgable {
    override fun judge() = judgeValue
}
