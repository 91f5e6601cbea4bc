/*
 * Implements BaseBean with a nested Result as its payload, and pairs it with a Send of three
 * strings.
 */
package com.welbelix.mall.mvp.model.bean

data class EditBindAccountBean(override val code: Int, override val message: String, override val result: Result) : BaseBean<EditBindAccountBean.Result> {


    data class Send(val account: String,
                    val code: String,
                    val authType: String
    )

    /**
     * Repeats the code and message fields one level down, and leaves its own result untyped as
     * Any.
     */
    data class Result(val code: Int,
                      val message: String,
                      val result: Any
    )
}
