/*
 * Binds a ListView of ScanCodeOrderListOneBean items to a presenter that loads them for one shopId
 * and page number.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListOneBean

interface ScanCodeOrderListContract {
    interface View : ListView<ScanCodeOrderListOneBean>
    interface Presenter : IPresenter<View>{
        fun scanCodeOrderList(type: String, shopId: String, page: Int)
    }
}
