package com.welbelix.mall.mvp.model.bean

/**
 * 文 件 名 称 | GetMemberInfoBean
 * 功 能 用 途 | 根据卡号获取会员信息
 */
data class GetMemberInfoBean(
    override val code: Int,
    override val message: String,
    override val result: Result
) : BaseBean<GetMemberInfoBean.Result> {
    /**
     * Every field is a non-null String, birthday included.
     */
    data class Result(
        val name: String,
        val mobile: String,
        val gender: String,
        val birthday: String
    )

    /**
     * Request carrying only the card number that identifies the member.
     */
    data class Send(
        val cardNo: String
    )
}
