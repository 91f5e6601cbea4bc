/*
 * Holds a shop-lookup reply with a non-null result, without implementing BaseBean.
 */
package com.welbelix.mall.mvp.model.bean

data class FindShopBean(val code: Int, val message: String, val result: Any)
