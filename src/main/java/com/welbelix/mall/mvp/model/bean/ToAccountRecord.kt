/*
 * Record identified only by an Int id.
 */
package com.welbelix.mall.mvp.model.bean

data class ToAccountRecord(
    val id: Int
)
