/*
 * Pairs a ListView of ConsumeDetail with a presenter; neither interface declares members of its
 * own.
 */
package com.welbelix.mall.mvp.contract

import com.welbelix.baselib.base.IPresenter
import com.welbelix.baselib.base.ListView
import com.welbelix.mall.mvp.model.bean.ConsumeDetail

interface ConsumeDetailContract {

    interface View : ListView<ConsumeDetail> {


    }


    interface Presenter : IPresenter<View> {


    }
}
