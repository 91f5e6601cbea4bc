/*
 * Defines the callbacks a member-editing screen implements and binds its presenter to that view
 * through IPresenter, with no presenter methods of its own.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.GetMemberInfoBean
import com.welbelix.mall.mvp.model.bean.MemberLevel

import java.util.ArrayList

interface MemberEditContract {
    interface View : IBaseView {
        fun onGetMemberInfoSuccess(data: GetMemberInfoBean.Result)
        fun onGetMemberLevelListSuccess(levelList: ArrayList<MemberLevel>)
        /**
         * Takes no argument, so only success is reported and no edited result is returned.
         */
        fun onEditMemberInfoSuccess()
    }

    interface Presenter : IPresenter<View>
}
