/*
 * Models a BaseBean response whose result is the nested Result record; the nested Send pairs an
 * account string with an integer type.
 */
package com.welbelix.mall.mvp.model.bean

data class GetVfBean(
        override val code: Int,
        override val message: String,
        override val result:Result
): BaseBean<GetVfBean.Result> {
        data class Send(val account:String,
                        val type: Int)
        data class Result(val Message : String,
                          val RequestId : String,
                          val Code : String,
                          val BizId : String)

}
