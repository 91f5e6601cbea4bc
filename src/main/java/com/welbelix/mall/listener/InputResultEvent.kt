/*
 * Carries one mutable text result, empty by default, set by the sender.
 */
package com.welbelix.mall.listener

/**
 * 输入弹窗的结果回调
 */
class InputResultEvent {

    var result = ""
}
