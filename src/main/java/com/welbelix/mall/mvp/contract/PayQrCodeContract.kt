/*
 * Connects a view that receives a payment QR code as a plain string to its presenter.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface PayQrCodeContract {
    interface View : IBaseView {
        fun onGetPayQrCodeSuccess(qrCode: String)
    }

    interface Presenter : IPresenter<View>
}
