/*
 * Holds one flag, isEmpty, which stays false unless a sender sets it.
 */
package com.welbelix.mall.listener

/**
 * 搜索弹窗搜索后的结果回调
 */
class SearchResultEvent {


    var isEmpty = false

}
