package com.welbelix.mall.listener

/**
 * 实名认证成功的标志
 */
class RealnameAuthSuccessEvent {
}
