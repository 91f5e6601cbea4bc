/*
 * Models a reply of code, message and Result, binding BaseBean's result type to the nested Result.
 */
package com.welbelix.mall.mvp.model.bean

data class RealnameAuthBean(
        override val code: Int,
        override val message: String,
        override val result: Result
) :BaseBean<RealnameAuthBean.Result>{

    /**
     * The id may be null, so readers must handle its absence.
     */
    data class Result(
            val id: String?
    )

    data class Send(
        val fullName:String,
        val termValidity:String,
        val idCard:String
    )
}
