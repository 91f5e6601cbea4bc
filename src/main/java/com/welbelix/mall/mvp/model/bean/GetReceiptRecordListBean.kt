/*
 * Describes the receipt-record list call: Send wraps a Page as the request body, and the reply
 * carries code, message and a Result through BaseBean.
 */
package com.welbelix.mall.mvp.model.bean

/**
 *
 * 记录列表
 */
data class GetReceiptRecordListBean(
        override val code: Int,
        override val message: String,
        override val result: Result
) : BaseBean<GetReceiptRecordListBean.Result> {

        /**
         * 发送数据结构
         */
        data class Send(
                val page: Page,
        )

        /**
         * Page number is required, while size falls back to 15 when the caller omits it.
         */
        data class Page(

                val no: Int,

                val size: Int = 15
        )


        data class Result(
                val total: Int,
                val rows:ArrayList<ReceiptRecord>
        )

}
