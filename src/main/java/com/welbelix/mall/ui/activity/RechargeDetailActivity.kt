/*
 * Lists the balance entries for one card number, a page at a time. The list base class drives
 * loading through getListData, which passes the card number from the intent and the current page
 * to RechargeDetailPresenter. Rows are shown through RechargeDetailAdapter.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent

import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.mall.mvp.contract.RechargeDetailContract
import com.welbelix.mall.mvp.model.bean.RechargeDetail
import com.welbelix.mall.mvp.presenter.RechargeDetailPresenter
import com.welbelix.mall.ui.adapter.RechargeDetailAdapter

import java.util.ArrayList

class RechargeDetailActivity : BaseTitleBarListActivity<RechargeDetail, RechargeDetailContract.View, RechargeDetailPresenter, RechargeDetailAdapter>(), RechargeDetailContract.View {
    override fun getListAdapter(list: ArrayList<RechargeDetail>) = RechargeDetailAdapter(this, list)

    override fun getListData() {
        // The !! throws if the activity is started without CARD_NO, which launchWithCardNo always
        // supplies.
        mPresenter.getRechargeDetail(intent.getStringExtra(CARD_NO)!!, page)
    }

    override fun getPresenter() = RechargeDetailPresenter()

    override fun initView() {
        super.initView()

        titleView.text = "余额明细"
        // Load-more is enabled on the refresh view, so pages past the first can be fetched.
        refreshView.setEnableLoadMore(true)
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    companion object {
        const val CARD_NO = "cardNo"
        const val TAG = "getRechargeDetail"

        fun launchWithCardNo(context: Context, cardNo: String) {
            context.startActivity(Intent(context, RechargeDetailActivity::class.java).putExtra(CARD_NO, cardNo))
        }
    }
}
