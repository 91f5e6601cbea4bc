package com.welbelix.mall.listener

/**
 * 订单提交成功的监听
 */
class CreateOrderSuccessEvent {
}
