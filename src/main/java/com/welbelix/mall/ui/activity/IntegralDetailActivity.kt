/*
 * Shows a paged list of integral detail entries for one card number taken from the launching
 * intent. getListData passes that card number and the inherited page value to the presenter.
 * getListAdapter wraps the list supplied by the base class in an IntegralDetailAdapter.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent

import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.mall.mvp.contract.IntegralDetailContract
import com.welbelix.mall.mvp.model.bean.IntegralDetail
import com.welbelix.mall.mvp.presenter.IntegralDetailPresenter
import com.welbelix.mall.ui.adapter.IntegralDetailAdapter

class IntegralDetailActivity : BaseTitleBarListActivity<IntegralDetail, IntegralDetailContract.View, IntegralDetailPresenter, IntegralDetailAdapter>(), IntegralDetailContract.View {
    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initView() {
        super.initView()
        getTitleView().text = "积分明细"
        getRefreshView().setEnableLoadMore(true)
    }

    override fun getListData() {
        // The !! throws if the activity starts without the CARD_NO extra; launchWithCardNo always
        // sets it.
        val cardNo = intent.getStringExtra(CARD_NO)!!
        mPresenter.getIntegralDetail(cardNo, page)
    }

    override fun getPresenter(): IntegralDetailPresenter {
        return IntegralDetailPresenter()
    }

    override fun getListAdapter(list: ArrayList<IntegralDetail>): IntegralDetailAdapter {
        return IntegralDetailAdapter(this, list)
    }

    companion object {
        const val TAG = "getIntegralDetail"
        const val CARD_NO = "cardNo"
        /**
         * Stores cardNo under CARD_NO, the same key getListData reads back.
         */
        fun launchWithCardNo(context: Context, cardNo: String) {
            context.startActivity(Intent(context, IntegralDetailActivity::class.java).putExtra(CARD_NO, cardNo))
        }
    }
}
