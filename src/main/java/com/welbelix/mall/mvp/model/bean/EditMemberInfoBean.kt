/*
 * Implements BaseBean with a Result holding one nullable id, and pairs it with a Send of member
 * fields.
 */
package com.welbelix.mall.mvp.model.bean

data class EditMemberInfoBean(override val code: Int, override val message: String, override val result: Result) : BaseBean<EditMemberInfoBean.Result> {

    data class Result (
        val id: String?
    )

    /**
     * cardNo, shopId, password and rePassword may be null, while name, gender and birthday must
     * always be non-null strings.
     */
    data class Send (
        val cardNo: String?,
        val shopId: String?,
        val name: String,
        val gender: String,
        val birthday: String,
        val password: String?,
        val rePassword: String?)
}
