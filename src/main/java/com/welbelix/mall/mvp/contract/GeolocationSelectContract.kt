package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface GeolocationSelectContract {

    interface View : IBaseView {

        fun onGeolocationSelectSuccess()
    }


    interface Presenter : IPresenter<View> {


        /**
         * Success is reported through View.onGeolocationSelectSuccess, which carries no data.
         */
        fun geolocationSelect(type: String)
    }
}
