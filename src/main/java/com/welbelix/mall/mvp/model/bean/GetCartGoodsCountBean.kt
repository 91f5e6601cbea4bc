/*
 * Its result is a bare Int, with no nested Result or Send class.
 */
package com.welbelix.mall.mvp.model.bean

data class GetCartGoodsCountBean(
        override val code: Int,
        override val message: String,
        override val result: Int
) : BaseBean<Int>
