/*
 * Declares a model with no members beyond what BaseModel provides.
 */
package com.welbelix.mall.mvp.model

class OrderModel : BaseModel()
