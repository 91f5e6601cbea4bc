/*
 * Response bean that pairs a status code and message with one Goods result.
 */
package com.welbelix.mall.mvp.model.bean

data class GetGoodsDetailBean(
    override val code: Int,
    override val message: String,
    override val result: Goods
) : BaseBean<Goods>
