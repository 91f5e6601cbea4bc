package com.welbelix.mall.mvp.model.bean

/**
 * 文 件 名 称 | GetIntegralRuleBean
 * 功 能 用 途 | 获取积分规则
 */
data class GetIntegralRuleBean(
    val code: Int,
    val message: String,
    val result: Result
) {
    /**
     * Only clearTime may be null; maxPercentPoint and availableAmount are strings, so parse them
     * before arithmetic.
     */
    data class Result(
        val clearTime: String?,
        val consumeOnePoint: Int,
        val pointToCash: Int,
        val maxPercentPoint: String,
        val minPointUse: Int,
        val point: Int,
        val availableAmount: String
    )
}
