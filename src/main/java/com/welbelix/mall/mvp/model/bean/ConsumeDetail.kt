/*
 * One consumption record: order number, creation time and paid amount, all kept as strings.
 */
package com.welbelix.mall.mvp.model.bean

data class ConsumeDetail(
        val orderSn:String,
        val createTime:String,
        val orderActualAmount:String
)
