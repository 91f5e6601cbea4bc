package com.welbelix.mall.mvp.model.bean

/**
 * Send is the body for adding a delivery address. It has the same fields as Address except id; the
 * reply's result is untyped.
 */
data class AddNewAddressBean(
    override val code: Int,
    override val message: String,
    override val result: Any?
) : BaseBean<Any> {

    data class Send(
        val receive: String,
        val province: String,
        val city: String,
        val area: String,
        val location: String,
        val address: String,
        val mobile: String,
        val isDefult: Int,
        val longitude: String,
        val latitude: String
    )
}
