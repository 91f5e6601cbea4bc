package com.welbelix.mall.mvp.model.bean

/**
 * 门店商品一级分类
 */
data class ShopGoodsCategory(
    val goodsTypeId: String,
    val goodsTypeName: String
)
