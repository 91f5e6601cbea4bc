/*
 * The pinyin is computed once when data is wrapped. An empty pinyin puts the item under '#', which
 * is char 35, below 'A' at 65, so such items sort before every letter. Items sharing a letter are
 * ordered by the whole pinyin.
 */
package com.welbelix.mall.mvp.model.cn

import com.welbelix.mall.utils.PinyinUtils

/** Wraps data with the pinyin of its name; sorts by the upper-case first letter, then the pinyin. */
class CNPinyin<T : CN>(val data: T) : Comparable<CNPinyin<T>> {
    val pinyin: String = PinyinUtils.getPinYin(data.chinese())
    val firstChar: Char = pinyin.firstOrNull()?.toUpperCase() ?: '#'

    override fun compareTo(other: CNPinyin<T>): Int = compareValuesBy(this, other, { it.firstChar }, { it.pinyin })
}
