/*
 * Shows two record lists as swipeable tabs. A ViewPager with a FragmentPagerAdapter serves the
 * receipt-record fragment and the to-account-record fragment. TabLayout takes its tab titles from
 * the adapter's page titles. Everything is built in initView, and launch needs no extras.
 */
package com.welbelix.mall.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.mall.R
import com.welbelix.mall.ui.fragment.ReceiptRecordListFragment
import com.welbelix.mall.ui.fragment.ToAccountRecordListFragment
import kotlinx.android.synthetic.main.activity_trade_record.*

/**
 * 交易记录: the receipt records and the to-account records in two tabs
 */
class TradeRecordActivity : BaseTitleBarSimpleActivity() {

    override fun layoutContentId() = R.layout.activity_trade_record

    override fun initView() {
        super.initView()
        getTitleView().text = getString(R.string.trade_record)
        // fragments and titles are parallel arrays, with receipts at index 0 and to-account at
        // index 1. getCount uses the fragment array's size, so both arrays must keep the same
        // length and order.
        val fragments = arrayOf<Fragment>(ReceiptRecordListFragment.newInstance(), ToAccountRecordListFragment.newInstance())
        val titles = arrayOf(getString(R.string.receipt_record), getString(R.string.to_account_record))
        // FragmentPagerAdapter finds fragments it has already added in the fragment manager by
        // tag. After recreation it can reuse those instead of the new instances in this array.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int) = titles[position]
        }
        // setupWithViewPager creates one tab per page from getPageTitle and keeps tab selection
        // and swiping in step.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, TradeRecordActivity::class.java))
        }
    }
}
