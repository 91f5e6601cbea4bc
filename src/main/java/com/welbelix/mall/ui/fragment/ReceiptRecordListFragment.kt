/*
 * Shows a paged list of ReceiptRecord items on top of the base list fragment, which calls
 * getListData to fetch the current page through the presenter and getListAdapter to bind what
 * comes back. initView hides the title bar and enables load-more, so further pages are requested
 * as the list is pulled up.
 */
package com.welbelix.mall.ui.fragment

import android.os.Bundle
import android.view.View

import com.welbelix.baselib.fragment.BaseTitleBarListFragment
import com.welbelix.mall.mvp.contract.ReceiptRecordListContract
import com.welbelix.mall.mvp.model.bean.ReceiptRecord
import com.welbelix.mall.mvp.presenter.ReceiptRecordListPresenter
import com.welbelix.mall.ui.adapter.ReceiptRecordListAdapter

class ReceiptRecordListFragment :
        BaseTitleBarListFragment<ReceiptRecord, ReceiptRecordListContract.View, ReceiptRecordListPresenter, ReceiptRecordListAdapter>(),
        ReceiptRecordListContract.View {
    override fun getListData() {
        // page is kept by the base class; the null-safe call means nothing is fetched while the
        // presenter is absent.
        mPresenter?.getReceiptRecordList(page)
    }

    override fun getListAdapter(list: ArrayList<ReceiptRecord>): ReceiptRecordListAdapter {
        // Needs the fragment attached to an activity, or this throws.
        return ReceiptRecordListAdapter(activity!!, list)
    }

    override fun initView() {
        super.initView()
        titleBar.visibility = View.GONE
        refreshView.setEnableLoadMore(true)
        // listDataAdapter is only set up by super.initView, so this must follow that call.
        listDataAdapter?.onItemClickListener = object : ReceiptRecordListAdapter.OnItemClickListener {
            override fun onClick(item: ReceiptRecord) {
            }

        }
    }

    override fun initData() {
    }


    override fun getPresenter(): ReceiptRecordListPresenter {
        return ReceiptRecordListPresenter()
    }

    override fun initListener() {
    }


    override fun lazyLoad() {
    }

    companion object {

        const val TAG = "getReceiptRecordList"

        fun newInstance(): ReceiptRecordListFragment {
            // Delegates with an empty string so both factories store the same argument key.
            return newInstance("")
        }

        fun newInstance(str: String): ReceiptRecordListFragment {
            val fragment = ReceiptRecordListFragment()
            val args = Bundle()
            args.putString(TAG, str)
            fragment.arguments = args
            return fragment
        }
    }
}
