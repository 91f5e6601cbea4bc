/*
 * Shows a list of member cards and keeps a local copy, mDataList, in the same order as the
 * adapter. At start-up it fills the list from the order saved by MallBusManager. When the
 * presenter returns cards, it marks and scrolls to the card whose shopId matches the intent extra.
 * A move listener swaps entries in mDataList, saves that order back through MallBusManager and
 * tells the adapter which rows moved. pressDragView turns off long-press drag and swipe on the
 * list.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.welbelix.baselib.activity.BaseTitleBarListActivity
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.MemberCenterContract
import com.welbelix.mall.mvp.model.bean.MemberCard
import com.welbelix.mall.mvp.presenter.MemberCenterPresenter
import com.welbelix.mall.ui.adapter.MemberCardAdapter1
import com.welbelix.mall.utils.MallBusManager
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import java.util.Collections

/**
 * Description:会员中心
 */
class MemberCenterActivity1 : BaseTitleBarListActivity<MemberCard, MemberCenterContract.View, MemberCenterPresenter, MemberCardAdapter1>(), MemberCenterContract.View {
    companion object {
        const val TAG = "getMemberCardList"
        const val SHOP_ID = "shopId"

        fun launch(context: Context) {
            launchWithShopId(context, "")
        }

        fun launchWithShopId(context: Context, shopId: String) {
            context.startActivity(Intent(context, MemberCenterActivity1::class.java).putExtra(SHOP_ID, shopId))
        }
    }


    override fun layoutCustomContentId(): Int {
        return R.layout.activity_member_center1
    }

    override fun getListData(){
        mPresenter.getMemberCardList()
    }
    /**
     * Local copy whose indices must match adapter positions, because the move and dismiss handlers
     * index into it with adapterPosition.
     */
    val mDataList = ArrayList<MemberCard>()

    override fun getListAdapter(list: ArrayList<MemberCard>): MemberCardAdapter1 {
        return MemberCardAdapter1(this, list)
    }

    /**
     * Only the first card with a matching shopId is opened and scrolled to. For example, with
     * shopIds a, b, c and extra "b", index becomes 1. If nothing matches, index stays -1 and the
     * list does not scroll.
     */
    override fun getListDataSuccess(list: MutableList<MemberCard>, type: String) {
        //如果有传入shopId，则定位到当前的位置
        val shopId = intent.getStringExtra(SHOP_ID)
        var index = -1
        for (position in list.indices) {
            if(list[position].shopId == shopId) {
                index = position
                list[position].isCardOpen = true
                break
            }
        }

        // The flag is set before the list goes to the base class, so the matched card is already
        // marked open at that point.
        super.getListDataSuccess(list, type)
        // This replaces any order restored in initView, so later swaps work on the order the
        // presenter returned.
        mDataList.clear()
        mDataList.addAll(list)
        if(index >= 0) {
            rvListView.scrollToPosition(index)
        }

    }

    override fun getPresenter(): MemberCenterPresenter {
        return MemberCenterPresenter()
    }

    override fun initListener() {
    }
    override fun initData() {

    }

    override fun initView() {
        super.initView()
        titleView.text = "会员中心"
        refreshView.setEnableLoadMore(false)
        Log.e("BY","移动后数据： "+ MallBusManager.getMemberCenterSort())
        val memberCenterSort = MallBusManager.getMemberCenterSort()
        // The saved order is used only when it is non-null and non-empty; otherwise the list stays
        // as it is until the presenter returns.
        if (memberCenterSort != null && memberCenterSort.isNotEmpty()) {
            mDataList.clear()
            mDataList.addAll(memberCenterSort)
            listDataAdapter?.setData(memberCenterSort)
        }

        listDataAdapter?.onItemTouchListener = object:MemberCardAdapter1.OnItemTouchListener{
            override fun onTouch(holder: ViewHolder, item: MemberCard) {
            }
        }

        listDataAdapter?.onItemClickListener = object: MemberCardAdapter1.OnItemClickListener {
            override fun onClick(item: MemberCard) {

            }
        }
        pressDragView()
    }

    private fun pressDragView() {
        (rvListView as SwipeRecyclerView).setLongPressDragEnabled(false)
        (rvListView as SwipeRecyclerView).setItemViewSwipeEnabled(false)

        // 设置Item拖拽监听。
        val mOnItemMoveListener = object : OnItemMoveListener{
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                // 获取滑动的两个ViewHolder的Type，看是否是同一组，不是同一组不允许移动。
                val fromGroup = srcHolder!!.itemViewType
                val toGroup = targetHolder!!.itemViewType
                // Rows of different view types are never swapped; returning false rejects the
                // move.
                if (fromGroup != toGroup) {
                    // 不同组，不允许移动
                    return false
                }

                val fromPosition = srcHolder.adapterPosition
                val toPosition = targetHolder.adapterPosition
                Log.e("YB","移动前数据： "+mDataList)
                // For example, moving row 0 onto row 2 in [a, b, c] gives [c, b, a]. That order is
                // saved right away, so each accepted step of a drag is persisted.
                Collections.swap(mDataList, fromPosition, toPosition)
                Log.e("BY","移动后数据： "+ mDataList)
                MallBusManager.setMemberCenterSort(mDataList)
                listDataAdapter!!.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {
                    // Removes the row at its adapter position from mDataList, then tells the
                    // adapter, so both stay the same length.
                    val position = srcHolder!!.adapterPosition
                    mDataList.removeAt(position)
                    listDataAdapter!!.notifyItemRemoved(position)
            }

        }
        (rvListView as SwipeRecyclerView).setOnItemMoveListener(mOnItemMoveListener)// 监听拖拽，更新UI。
    }

}
