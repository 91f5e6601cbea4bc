/*
 * Holds a follow-shop reply as a BaseBean; the nested Send carries just the shopId.
 */
package com.welbelix.mall.mvp.model.bean

data class FollowShopBean(override val code: Int
                          , override val message: String
                          , override val result: Any?) : BaseBean<Any?> {

    data class Send(val shopId: String)
}
