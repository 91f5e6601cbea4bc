/*
 * City record tied to its province through pid, readable as text through CN.
 */
package com.welbelix.mall.mvp.model.bean

import com.welbelix.mall.mvp.model.cn.CN

data class City(
    val id: String,
    /**
     * 省级的ID
     */
    val pid: String,
    /**
     * 城市检索编码
     */
    val city_code: String,
    /**
     * 城市名称
     */
    val city_name: String
) : CN {
    /**
     * The CN text is city_name only.
     */
    override fun chinese(): String = city_name
}
