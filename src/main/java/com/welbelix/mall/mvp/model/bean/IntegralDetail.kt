package com.welbelix.mall.mvp.model.bean

/**
 * 积分明细；resource 为订单类型，type 为积分来源
 */
data class IntegralDetail(
    val resource: String,
    val type: String,
    val createTime: String,
    val point: Int
)
