/*
 * judge returns judgeValue, the selection flag. content2 is declared outside the constructor, so
 * equals, hashCode and copy ignore it. valueContent2 returns this so it chains after construction.
 */
package com.welbelix.mall.mvp.model.bean

import com.welbelix.baselib.interface_.Judgable

/**
 * 可选择的列表项（支付方式、区号），icon 为方式代码，content2 为副标题
 */
data class Item(
    val icon: Int,
    val content: String,
    override var judgeValue: Boolean = false
) : Judgable {

    var content2: String = ""

    fun valueContent2(content2: String): Item {
        this.content2 = content2
        return this
    }

    override fun judge() = judgeValue
}
