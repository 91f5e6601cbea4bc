package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

interface GeolocationSelectContract {

    interface View : IBaseView {

        fun onGeolocationSelectSuccess()
    }


    interface Presenter : IPresenter<View> {


        /**
         * The capitalised name is part of the contract, and renaming it breaks implementations.
         */
        fun GeolocationSelect(type: String)
    }
}
