/*
 * Lists the user's scan orders for one shop as a paged list managed by BaseTitleBarListActivity.
 * The base class calls getListData with its current page, and getListData passes the shop id from
 * the intent to the presenter. The results fill the adapter built by getListAdapter. Tapping a row
 * opens that order's detail by its order number, and a login success event reloads the whole list.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.baselib.listener.LoginSuccessEvent
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.ScanCodeOrderListContract
import com.welbelix.mall.mvp.model.bean.ScanCodeOrderListOneBean
import com.welbelix.mall.mvp.presenter.ScanCodeOrderListPresenter
import com.welbelix.mall.ui.adapter.ScanCodeOrderListAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * My scan orders at one shop, page by page; a row opens the order's detail.
 */
class ScanCodeOrderListActivity : BaseTitleBarListActivity<ScanCodeOrderListOneBean, ScanCodeOrderListContract.View,
        ScanCodeOrderListPresenter, ScanCodeOrderListAdapter>(), ScanCodeOrderListContract.View {

    companion object {
        const val SHOP_ID = "shop_id"

        /**
         * The shop id is required: getListData reads it with !!, so starting this screen without
         * it throws on the first load.
         */
        fun launchWithStr(context: Context, shopId: String) =
            context.startActivity(Intent(context, ScanCodeOrderListActivity::class.java).putExtra(SHOP_ID, shopId))
    }

    override fun getListData() {
        mPresenter.scanCodeOrderList("/platform/scporder/list", intent.getStringExtra(SHOP_ID)!!, page)
    }

    override fun getListAdapter(list: ArrayList<ScanCodeOrderListOneBean>) = ScanCodeOrderListAdapter(this, list)

    override fun getPresenter() = ScanCodeOrderListPresenter()

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.scan_code_order_list)
        // Load-more lets the list ask for further pages through getListData with the page value
        // kept by the base class.
        refreshView.setEnableLoadMore(true)
        listDataAdapter.onItemClickListener = object : ScanCodeOrderListAdapter.OnItemClickListener {
            override fun onClick(item: ScanCodeOrderListOneBean) {
                ScanCodeOrderListDetailActivity.launchWithStr(this@ScanCodeOrderListActivity, item.orderSn)
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * Runs on the main thread because reload updates views. EventBus delivers the event only while
     * this activity is registered with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        reload()
    }
}
