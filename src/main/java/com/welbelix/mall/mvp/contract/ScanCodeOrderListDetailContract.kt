/*
 * Links a view that receives a ScanCodeOrderListDetailBean.Result to a presenter that requests it
 * by orderSn and type.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListDetailBean

interface ScanCodeOrderListDetailContract {
    interface View : IBaseView {
        fun onScanCodeOrderListDetailSuccess(result: ScanCodeOrderListDetailBean.Result)
    }
    interface Presenter : IPresenter<View>{
        fun scanCodeOrderListDetail(type: String, orderSn: String)
    }
}
