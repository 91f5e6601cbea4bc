/*
 * Declares update and about callbacks for an app-info view and a presenter that declares updateApp
 * and aboutApp.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.AboutBean

import java.text.ParseException

interface UpdateAppContract {
    interface View : IBaseView {
        fun onUpdateAppSuccess()
        /**
         * Marks the callback as throwing ParseException, so Java callers must catch or declare
         * that checked exception.
         */
        @Throws(ParseException::class)
        fun onAboutSuccess(result: AboutBean.Result)
    }

    interface Presenter : IPresenter<View> {
        fun updateApp(type: String)
        fun aboutApp(type: String, authType: String)
    }
}
