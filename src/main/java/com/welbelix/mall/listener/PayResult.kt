/*
 * Three payment-outcome callbacks, each given payMode; the failed and unknown callbacks also get a
 * code and message.
 */
package com.welbelix.mall.listener

/**
 *
 * 支付结果通用接口
 */
interface PayResult {

    fun onPaySuccess(payMode: Int)

    fun onPayFailed(payMode: Int, code: Int, message: String)

    fun onPayUnkown(payMode: Int, code: Int, message: String)

}
