/*
 * Declares a city-selection view and a presenter whose getCities takes only a type string.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.City
import com.welbelix.mall.mvp.model.cn.CNPinyin

import java.util.ArrayList

interface SelectCityContract {
    interface View : IBaseView {
        fun onGetCitiesSuccess()
        /**
         * Overloads the no-argument form above; this one receives the cities wrapped in CNPinyin.
         */
        fun onGetCitiesSuccess(cnpCityList: ArrayList<CNPinyin<City>>)
    }

    interface Presenter : IPresenter<View> {
        fun getCities(type:String)
    }
}
