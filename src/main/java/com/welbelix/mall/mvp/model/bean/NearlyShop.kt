/*
 * Holds one nearby shop record with its location, display flags and goods categories, and
 * implements Judgable through the mutable judgeValue flag, which starts false.
 */
package com.welbelix.mall.mvp.model.bean

import com.welbelix.baselib.interface_.Judgable

data class NearlyShop(val address: String,
                      val distance: Int,
                      val goodsTypeList: ArrayList<GoodsType>,
                      val id: String,
                      val isClosed: Int,
                      val isShow: String,
                      val latitude: String,
                      val longitude: String,
                      val shopId: String,
                      val shopLogo: String,
                      val shopName: String,
                      val shopDiscount:String,
                      override var judgeValue:Boolean=false) : Judgable {
    /**
     * One goods category listed under the shop, with its own sort order and visibility flag.
     */
    data class GoodsType(
        val createTime: String,
        val goodsTypeId: String,
        val goodsTypeName: String,
        val sortOrder: Int,
        val typeName:String,
        val id: Int,
        val shopId: String,
        val isShow: Int
    )

    /**
     * Returns judgeValue as it stands, so setting that var changes the result on the same
     * instance.
     */
    override fun judge(): Boolean {
        return judgeValue
    }
}
