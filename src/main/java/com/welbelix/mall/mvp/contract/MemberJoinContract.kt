/*
 * Pairs a member-join view, whose only callback receives a list of member levels, with a presenter
 * typed to that view.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IBaseView
import com.welbelix.baselib.base.IPresenter
import com.welbelix.mall.mvp.model.bean.MemberLevel

import java.util.ArrayList

interface MemberJoinContract {
    interface View : IBaseView {
        fun onGetMemberLevelListSuccess(levelList: ArrayList<MemberLevel>)
    }

    interface Presenter : IPresenter<View>
}
