/*
 * Shows a list of ToAccountRecord items in a list fragment with its title bar hidden.
 * getListAdapter fills the list it is handed with placeholder records and wraps it in the adapter.
 * The data, listener and lazy-load hooks here are empty, so nothing in this class changes that
 * list later. Instances come from newInstance, which stores a string argument under TAG.
 */
package com.welbelix.mall.ui.fragment

import android.os.Bundle
import android.view.View

import com.welbelix.baselib.fragment.BaseTitleBarListFragment
import com.welbelix.mall.mvp.contract.ToAccountRecordListContract
import com.welbelix.mall.mvp.model.bean.ToAccountRecord
import com.welbelix.mall.mvp.presenter.ToAccountRecordListPresenter
import com.welbelix.mall.ui.adapter.ToAccountRecordListAdapter

class ToAccountRecordListFragment: BaseTitleBarListFragment<ToAccountRecord, ToAccountRecordListContract.View, ToAccountRecordListPresenter,ToAccountRecordListAdapter>(), ToAccountRecordListContract.View {

    override fun getPresenter() =ToAccountRecordListPresenter()

    override fun getListAdapter(list: ArrayList<ToAccountRecord>): ToAccountRecordListAdapter {
        // The range 0..20 is inclusive, so 21 records, built from 0 through 20, are appended to
        // the passed list before the adapter wraps that same list.
        for (i in 0..20) {
            list.add(ToAccountRecord(i))
        }
        // activity!! throws if the fragment is not attached when the base class asks for the
        // adapter.
        return ToAccountRecordListAdapter(activity!!, list)
    }

    override fun initView() {
        super.initView()
        titleBar.visibility = View.GONE
        // Because of the safe call, the listener is skipped silently if listDataAdapter is still
        // null after super.initView().
        listDataAdapter?.onItemClickListener = object : ToAccountRecordListAdapter.OnItemClickListener {
            override fun onClick(item: ToAccountRecord) {
            }

        }
    }

    override fun initData() {
    }

    override fun getListData() {
    }

    override fun initListener() {
    }

    override fun lazyLoad() {

    }

    companion object {

        const val TAG = "getToAccountRecordList"

        fun newInstance(str: String): ToAccountRecordListFragment {
            val fragment = ToAccountRecordListFragment()
            val args = Bundle()
            args.putString(TAG, str)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(): ToAccountRecordListFragment {
            // Delegating with an empty string means the arguments bundle holds a TAG entry in both
            // forms.
            return newInstance("")
        }
    }
}
