/*
 * Both result and checkResult are var and nullable, so either can be missing or replaced after
 * parsing; only checkResult carries the typed status.
 */
package com.welbelix.mall.mvp.model.bean

data class CheckOrderPayBean(
        override val code: Int,
        override val message: String,
        override var result: String?,
        var checkResult: Result?,
) : BaseBean<Any> {


    // Payment status of an order
    data class Result(
            val payStatus: Int,
            val message: String,
    )

    /**
     * Send holds only orderSn.
     */
    data class Send(
            val orderSn: String,
    )

}
