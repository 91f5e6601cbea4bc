/*
 * Generic paged reply: Result holds the total count and one page of rows. Each request body embeds
 * a PageList, and search by goods can be narrowed to a shopId.
 */
package com.welbelix.mall.mvp.model.bean

/**
 * 通用分页列表结果
 */
data class GetCommonListBean<T>(
    override val code: Int,
    override val message: String,
    override val result: Result<T>
) : BaseBean<GetCommonListBean.Result<T>> {

    data class Result<T>(
        val total: Int,
        val rows: ArrayList<T>
    )

    /**
     * pSize falls back to 10 when a caller gives only the page number.
     */
    data class PageList(
        val pNum: Int,
        val pSize: Int = 10
    )

    data class SearchShopListSend(
        val keyword: String,
        val longitude: String,
        val latitude: String,
        val page: PageList
    )

    data class SearchGoodsListSend(
        val keyword: String,
        val page: PageList,
        val shopId: String? = null
    )

    data class ScanCodeOrderListSend(
        val shopId: String,
        val page: PageList
    )

    data class OrderListSend(
        val orderStatus: String,
        val page: PageList
    )
}
