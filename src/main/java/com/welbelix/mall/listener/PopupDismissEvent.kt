package com.welbelix.mall.listener

/**
 * 弹窗消失的事件
 */
class PopupDismissEvent {
}
