/*
 * Send posts the old password, the new one and its repeat; the reply's result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class ModifyPasswordBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val oldPwd: String,
        val newPwd: String,
        val rePwd: String
    )
}
