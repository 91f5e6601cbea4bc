/*
 * Reply whose result lists new goods, each with an id, a name, a picture URL and a sale price kept
 * as a string.
 */
package com.welbelix.mall.mvp.model.bean

data class GetShopNewGoodsListBean(
    override val code: Int,
    override val message: String,
    override val result: ArrayList<NewGoods>
) : BaseBean<ArrayList<GetShopNewGoodsListBean.NewGoods>> {

    data class NewGoods(
        val goodsId: String,
        val goodsName: String,
        val goodsPicUrl: String,
        val salePrice: String
    )
}
