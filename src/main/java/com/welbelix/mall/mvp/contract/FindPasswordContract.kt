/*
 * Password recovery contract: the view gets success, a verification-code result and an
 * old-password string, while the presenter declares only getVfCode(account, getType, type).
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.GetVfBean

interface FindPasswordContract {

    interface View : IBaseView {


        fun onFindPasswordSuccess()

        fun onGetVfCodeSuccess(result: GetVfBean.Result)

        fun onGetOldPasswordSuccess(oldPasswod: String)

    }


    interface Presenter : IPresenter<View> {


        fun getVfCode(account: String, getType: Int, type: String)

    }
}
