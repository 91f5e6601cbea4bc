/*
 * Holds one mutable integer payStatus; readers see the default unless a sender overwrites it.
 */
package com.welbelix.mall.listener

/**
 * 支付状态
 *
 */
class OrderPayEvent() {

    var payStatus = 10051

}
