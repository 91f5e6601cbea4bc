/*
 * imagePath may be null; shareUrl and imageUrl may be left out.
 */
package com.welbelix.mall.mvp.model.bean

data class ShareContent(
    val title: String,
    val content: String,
    val imagePath: String?,
    val shareUrl: String = "",
    val imageUrl: String = ""
)
