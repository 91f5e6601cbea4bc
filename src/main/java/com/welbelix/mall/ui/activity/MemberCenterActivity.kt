/*
 * Shows a list of member cards in a RecyclerView, filling it first from any order saved in
 * MallBusManager.memberCenterSort and then replacing it with the presenter's result in
 * getListDataSuccess. mDataList is the one list that the adapter, the move listener and that saved
 * order all work from. initView must set up the adapter before it calls onClickListener and
 * pressDragView, because both reach the adapter through non-null assertions. Long-press drag and
 * swipe are switched off, so the move callbacks only run if those flags are turned on.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.welbelix.baselib.activity.BaseTitleBarCustomActivity
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.MemberCenterContract
import com.welbelix.mall.mvp.model.bean.MemberCard
import com.welbelix.mall.mvp.presenter.MemberCenterPresenter
import com.welbelix.mall.ui.adapter.MemberCardAdapter
import com.welbelix.mall.utils.MallBusManager
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import kotlinx.android.synthetic.main.activity_member_center.*

import java.util.Collections

/**
 * 会员中心（废弃）
 */
@Deprecated("废弃")
class MemberCenterActivity : BaseTitleBarCustomActivity<MemberCenterContract.View, MemberCenterPresenter>(), MemberCenterContract.View {
    companion object {
        /**
         * TAG also serves as the intent extra key that launchWithStr writes.
         */
        const val TAG = "getMemerCardList"

        fun launch(context: Context) {
            launchWithStr(context, "")
        }

        fun launchWithStr(context: Context, str: String) {
            context.startActivity(Intent(context, MemberCenterActivity::class.java).putExtra(TAG, str))
        }
    }

    var mMemberCardAdapter: MemberCardAdapter? = null
    var mDataList = ArrayList<MemberCard>()

    /**
     * The adapter is refreshed with the same list instance after its contents are replaced.
     */
    override fun getListDataSuccess(list: MutableList<MemberCard>, type: String) {
        mDataList.clear()
        mDataList.addAll(list)
        mMemberCardAdapter?.notifyDataSetChanged(mDataList)
    }

    override fun getPresenter(): MemberCenterPresenter {
        return MemberCenterPresenter()
    }

    override fun initView() {
        super.initView()
        titleView.text = "会员中心"
        Log.e("BY", "移动后数据： " + MallBusManager.memberCenterSort)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mMemberCardAdapter = MemberCardAdapter(this, recyclerView)
        recyclerView.adapter = mMemberCardAdapter
        // Binds mDataList, which is still empty here, so the adapter has a list before any data
        // arrives.
        mMemberCardAdapter?.notifyDataSetChanged(mDataList)
        val memberCenterSort = MallBusManager.memberCenterSort
        // A saved order left by an earlier drag is shown at once and stays until
        // getMemberCardList's result overwrites it.
        if (memberCenterSort != null && memberCenterSort.size != 0) {
            Log.e("BY","coming")
            mDataList.clear()
            mDataList.addAll(memberCenterSort)
            mMemberCardAdapter?.notifyDataSetChanged(mDataList)
        }

        onClickListener()
        pressDragView()
        mPresenter.getMemberCardList()
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    private fun onClickListener() {
        mMemberCardAdapter!!.setOnItemClickListener(object : MemberCardAdapter.onItemClickListener {
            override fun onItemClick(view: View?, postion: Int, item: Any?) {
            }
        })
    }

    private fun pressDragView() {
        //长按拖拽
        recyclerView.isLongPressDragEnabled = false
        //侧划效果
        recyclerView.isItemViewSwipeEnabled = false
        val listener = object : OnItemMoveListener {
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {
                // The holder's adapter position is used directly as an index into mDataList, so
                // the adapter order must match the list order.
                val adapterPosition = srcHolder!!.adapterPosition
                //侧滑删除
                mDataList.removeAt(adapterPosition)
                //更新数据
                mMemberCardAdapter!!.notifyItemRemoved(adapterPosition)
            }


            override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                val itemViewType = srcHolder!!.itemViewType
                // Moves between different view types are refused by returning false, so no swap or
                // notify happens.
                if (itemViewType != targetHolder!!.itemViewType) {
                    return false
                }
                //获取拖动起始位置
                val fromPosition = srcHolder.adapterPosition
                //目标位置
                val toPosition = targetHolder.adapterPosition
                //交换 将数据集合的元素交换
                Log.e("YB", "移动前数据： " + mDataList)
                // Only the two positions trade places. For example, dragging index 0 onto index 2
                // turns [A,B,C] into [C,B,A], not [B,C,A].
                Collections.swap(mDataList, fromPosition, toPosition)
                Log.e("BY", "移动后数据： " + mDataList)
                // Stores the new order so that initView shows it first the next time this screen
                // opens.
                MallBusManager.memberCenterSort = mDataList
                //刷新数据
                mMemberCardAdapter!!.notifyItemMoved(fromPosition, toPosition)
                return true
            }
        }
        recyclerView.setOnItemMoveListener(listener)
    }

    override fun layoutContentId(): Int {
        return R.layout.activity_member_center

    }

}
