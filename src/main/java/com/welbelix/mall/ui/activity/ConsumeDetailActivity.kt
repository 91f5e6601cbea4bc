/*
 * Shows a paged list of spending records for one card number taken from the launch intent. It is
 * built on the base list activity with ConsumeDetailAdapter and ConsumeDetailPresenter.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent

import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.mall.mvp.contract.ConsumeDetailContract
import com.welbelix.mall.mvp.model.bean.ConsumeDetail
import com.welbelix.mall.mvp.presenter.ConsumeDetailPresenter
import com.welbelix.mall.ui.adapter.ConsumeDetailAdapter

class ConsumeDetailActivity : BaseTitleBarListActivity<ConsumeDetail, ConsumeDetailContract.View, ConsumeDetailPresenter, ConsumeDetailAdapter>(), ConsumeDetailContract.View {
    override fun getListData() {
        // The card number must be present: starting the screen without launchWithCardNo makes !!
        // throw here. Each request passes the base class's current page.
        val cardNo = intent.getStringExtra(CARD_NO)!!
        mPresenter.getConsumeDetail(cardNo,page)
    }

    override fun getListAdapter(list: ArrayList<ConsumeDetail>): ConsumeDetailAdapter = ConsumeDetailAdapter(this, list)

    override fun getPresenter(): ConsumeDetailPresenter = ConsumeDetailPresenter()

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        titleView.text = "消费明细"
        // Turning on load-more makes the base list request further pages through getListData.
        refreshView.setEnableLoadMore(true)
    }

    override fun initListener() {
    }

    companion object {
        const val TAG = "getConsumeDetail"
        const val CARD_NO = "cardNo"
        fun launchWithCardNo(context: Context, cardNo: String) {
            context.startActivity(Intent(context, ConsumeDetailActivity::class.java).putExtra(CARD_NO, cardNo))
        }
    }
}
