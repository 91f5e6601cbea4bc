/*
 * Types a ListView to ReceiptRecord items and binds to it a presenter that declares no extra
 * methods.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.ReceiptRecord

interface ReceiptRecordListContract {
    interface View : ListView<ReceiptRecord>

    interface Presenter : IPresenter<View>
}
