/*
 * Holds a paged response of to-account records, plus a Send payload carrying a single id.
 */
package com.welbelix.mall.mvp.model.bean

import java.util.ArrayList

data class GetToAccountRecordListBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<GetToAccountRecordListBean.Result> {

    /**
     * The total, size, current and pages counters come with the records list received in the same
     * response.
     */
    data class Result(
        val total: Int,
        val size: Int,
        val current: Int,
        val pages: Int,
        val records: ArrayList<ToAccountRecord>
    )

    data class Send(
        val id: String
    )
}
