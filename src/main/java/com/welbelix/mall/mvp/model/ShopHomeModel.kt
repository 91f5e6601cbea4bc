/*
 * Declares an empty model that has only what BaseModel gives it.
 */
package com.welbelix.mall.mvp.model

class ShopHomeModel : BaseModel()
