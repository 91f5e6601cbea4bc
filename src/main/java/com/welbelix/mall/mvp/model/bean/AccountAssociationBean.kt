/*
 * Body and reply for associating an account: Send names the provider id, provider type and name,
 * and the reply's result is untyped.
 */
package com.welbelix.mall.mvp.model.bean

data class AccountAssociationBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val providerId: String,
        val providerType: String,
        val name: String
    )
}
