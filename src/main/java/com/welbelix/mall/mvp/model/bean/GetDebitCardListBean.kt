package com.welbelix.mall.mvp.model.bean

/**
 * result is the single bound debit card, not a list.
 */
data class GetDebitCardListBean(
    override val code: Int,
    override val message: String,
    override val result: DebitCard
) : BaseBean<DebitCard>
