/*
 * Holds a goods activity record whose every field, including discount price and start, end and
 * review times, is a string.
 */
package com.welbelix.mall.mvp.model.bean

data class GoodsActivity( val activityId: String,
                          val discountPrice: String,
                          val endTime: String,
                          val name: String,
                          val reviewTime: String,
                          val startTime: String,
                          val status: String)
