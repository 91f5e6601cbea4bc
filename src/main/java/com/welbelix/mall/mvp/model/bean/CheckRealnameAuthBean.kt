/*
 * Models a response whose result is one fixed record of seven values.
 */
package com.welbelix.mall.mvp.model.bean

data class CheckRealnameAuthBean(
        override val code: Int,
        override val message: String,
        override val result: Result,
) : BaseBean<CheckRealnameAuthBean.Result> {


    /**
     * Every field here is a non-null String except id, which is an Int, so isValid and
     * termValidity stay as text rather than flags or dates.
     */
    data class Result(
            val file1: String,
            val file2: String,
            val fullName: String,
            val id: Int,
            val idCard: String,
            val isValid: String,
            val termValidity: String,
    )
}
