package com.welbelix.mall.mvp.model.bean

/**
 *
 * 门店信息
 */
data class GetShopInfoBean(
        override val code: Int,
        override val message: String,
        override val result: ShopInfo
) : BaseBean<ShopInfo>
