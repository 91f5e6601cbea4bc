package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface PhoneServiceTermsContract {
    interface View : IBaseView {
        fun onPhoneServiceTermsSuccess()
    }

    interface Presenter : IPresenter<View> {
        /**
         * The name starts with an uppercase letter; implementers must override this exact name.
         */
        fun PhoneServiceTerms(type: String)
    }
}
