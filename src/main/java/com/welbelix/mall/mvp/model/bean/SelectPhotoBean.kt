/*
 * Icon and text pair for one choice.
 */
package com.welbelix.mall.mvp.model.bean

data class SelectPhotoBean(
    val icon: Int,
    val content: String
)
