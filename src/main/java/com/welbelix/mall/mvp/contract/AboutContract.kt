/*
 * Pairs a view that receives AboutBean.Result with a presenter whose aboutApp(type, authType)
 * requests it; the view declares only a success callback.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.AboutBean

interface AboutContract {

    interface View : IBaseView {


        fun onAboutSuccess(result: AboutBean.Result)

    }


    interface Presenter : IPresenter<View> {


        fun aboutApp(type: String,authType:String)

    }
}
