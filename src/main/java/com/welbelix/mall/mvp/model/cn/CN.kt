/*
 * Implemented by data that supplies the Chinese text CNPinyin converts.
 */
package com.welbelix.mall.mvp.model.cn

/** Something with a Chinese name to sort by pinyin. */
interface CN {
    fun chinese(): String
}
