/*
 * Hosts a ViewPager of OrderListFragment pages tied to a TabLayout. statuses and titles are
 * parallel arrays indexed by page position. All pages are kept alive, and reloadCurrent finds the
 * page on screen by its userVisibleHint and its created view, then reloads only that page.
 */
package com.welbelix.mall.ui.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.welbelix.baselib.fragment.BaseSimpleFragment
import com.welbelix.mall.R
import kotlinx.android.synthetic.main.fragment_order.*

/**
 * The order tab: one OrderListFragment per status (all, awaiting payment, awaiting pick-up, done,
 * closed; OrderListModel matches one status exactly, so 4, 5 and 7 show under all only). The list
 * shown is reloaded whenever its page or this tab comes into view.
 */
class OrderFragment : BaseSimpleFragment() {

    // Position i shows statuses[i] under titles[i], and "" asks for every status. A change to one
    // array needs the matching change to the other.
    private val statuses = arrayOf("", "1", "3", "6", "2")
    private val titles = intArrayOf(R.string.order_list_title_1, R.string.order_list_title_2, R.string.order_list_title_3,
        R.string.order_list_title_4, R.string.order_list_title_5)

    override fun layoutContentId(): Int = R.layout.fragment_order

    override fun initView() {
        super.initView()
        // A limit equal to the page count keeps all five pages created, so switching pages never
        // rebuilds a list.
        vpOrder.offscreenPageLimit = statuses.size
        vpOrder.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
            // position, so each status's fragment is built once.
            override fun getItem(position: Int): Fragment = OrderListFragment.newInstance(statuses[position])

            override fun getCount(): Int = statuses.size

            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        tabOrder.setupWithViewPager(vpOrder)
    }

    override fun initListener() {
        vpOrder.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                reloadCurrent()
            }
        })
    }

    override fun initData() {
    }

    override fun lazyLoad() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back into view refreshes only the list on screen.
        if (!hidden) reloadCurrent()
    }

    private fun reloadCurrent() {
        // FragmentPagerAdapter sets userVisibleHint true only on the current page, and view !=
        // null skips pages not yet created. When nothing matches, for example before the pager has
        // pages, nothing reloads.
        val current = childFragmentManager.fragments.firstOrNull {
            it is OrderListFragment && it.userVisibleHint && it.view != null
        } as OrderListFragment?
        current?.reload()
    }
}
