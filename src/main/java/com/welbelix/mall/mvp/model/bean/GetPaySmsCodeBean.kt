/*
 * Typed BaseBean response whose result carries merchOrderId and smId, with Send holding name, ID
 * card, mobile and bank details.
 */
package com.welbelix.mall.mvp.model.bean

data class GetPaySmsCodeBean(
        override val code: Int,
        override val message: String,
        override val result: Result
) : BaseBean<GetPaySmsCodeBean.Result> {
    /**
     * amount is a String like the other fields, so this type does no numeric parsing or checking.
     */
    data class Send(
            val name: String,
            val idCardNo: String,
            val mobileNo: String,
            val bankAccNo: String,
            val bankName: String,
            val amount: String
    )

    data class Result(
            val merchOrderId: String,
            val smId: String
    )

}
