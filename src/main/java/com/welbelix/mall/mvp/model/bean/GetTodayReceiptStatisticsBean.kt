/*
 * Holds today's receipt statistics, whose only field, the amount, arrives as a String rather than
 * a number.
 */
package com.welbelix.mall.mvp.model.bean

data class GetTodayReceiptStatisticsBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<GetTodayReceiptStatisticsBean.Result> {

    data class Result(
        val amountStatistics: String
    )
}
