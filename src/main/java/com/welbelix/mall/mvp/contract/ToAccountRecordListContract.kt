/*
 * Types a ListView to ToAccountRecord items and binds to it a presenter that declares no extra
 * methods.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.ToAccountRecord

interface ToAccountRecordListContract {
    interface View : ListView<ToAccountRecord>

    interface Presenter : IPresenter<View>
}
