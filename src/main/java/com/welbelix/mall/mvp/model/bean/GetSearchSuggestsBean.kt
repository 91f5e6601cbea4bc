package com.welbelix.mall.mvp.model.bean

/**
 *
 * 搜索建议
 */
data class GetSearchSuggestsBean(
        val code: Int,
        val message: String,
        val result: Any
)
