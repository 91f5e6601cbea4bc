package com.welbelix.mall.mvp.model.bean

/**
 * 文 件 名 称 | GetGoodsByBarcodeBean
 * 功 能 用 途 | 扫码购中 根据条形码获取商品详情
 */
data class GetGoodsByBarcodeBean(
    override val code: Int,
    override val message: String,
    override val result: ScanBuyCartGoods
) : BaseBean<ScanBuyCartGoods> {
    /**
     * Request fields for the scan lookup; the shop id and scanned barcode are sent together.
     */
    data class Send(
        val shopId: String,
        val productBarCode: String
    )
}
