/*
 * Row with an icon, a changeable text, a background and an index.
 */
package com.welbelix.mall.mvp.model.bean

data class ItemMine(
    val icon: Int,
    var content: String,
    val background: Int,
    val index: Int
)
