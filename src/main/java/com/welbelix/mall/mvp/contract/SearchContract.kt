/*
 * Declares two search callbacks, one with no data and one with a list of strings, and a presenter
 * that declares getSearchSuggests.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter

import java.util.ArrayList

interface SearchContract {
    interface View : IBaseView{
        fun onGetSearchSuggestsSuccess()
        fun onSearchAssociateSuccess(list: ArrayList<String>)
    }

    interface Presenter : IPresenter<View> {
        fun getSearchSuggests(type: String)
    }

}
