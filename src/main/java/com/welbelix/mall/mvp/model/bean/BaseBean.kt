/*
 * Common shape of server replies: a status code, a message and a nullable payload.
 */
package com.welbelix.mall.mvp.model.bean

interface BaseBean<T> {
    val code: Int
    val message: String
    val result: T?
}
