/*
 * Server reply whose result is a list of CreditCard entries.
 */
package com.welbelix.mall.mvp.model.bean

data class GetCreditCardListBean(
    override val code: Int,
    override val message: String,
    override val result: ArrayList<CreditCard>
) : BaseBean<ArrayList<CreditCard>>
