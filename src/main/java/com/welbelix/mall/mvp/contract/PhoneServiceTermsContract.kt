package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface PhoneServiceTermsContract {
    interface View : IBaseView {
        fun onPhoneServiceTermsSuccess()
    }

    interface Presenter : IPresenter<View> {
        /**
         * Success is reported through View.onPhoneServiceTermsSuccess, which carries no data.
         */
        fun phoneServiceTerms(type: String)
    }
}
