/*
 * Holds a scanned text result and an integer scan type, defaulting to empty and 0.
 */
package com.welbelix.mall.listener

/**
 * 扫码结果回调
 */
class ScanResultEvent {


    var result = ""

    var scanType = 0
}
