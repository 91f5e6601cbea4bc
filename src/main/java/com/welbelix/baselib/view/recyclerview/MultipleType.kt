/*
 * Implemented by callers to give CommonAdapter one layout per row, and contravariant in T.
 */
package com.welbelix.baselib.view.recyclerview

/**
 * Chooses the layout of a row; the layout id is also the row's view type.
 */
interface MultipleType<in T> {
    fun getLayoutId(item: T, position: Int): Int
}
