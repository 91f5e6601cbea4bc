/*
 * Shows the home screen: a list of shops near the device, a banner header and the cart badge, with
 * each load driven by lazyLoad. lazyLoad takes the latest location fix, posts the nearest shop as
 * a sticky event, resets paging and asks the presenter for shops, banners and the cart count. The
 * presenter reports back through the HomeContract.View callbacks, which fill the adapter and stop
 * the refresh animation. The fields count and location are shared by these steps: count marks the
 * first load, and location feeds both the shop query and the search screen.
 */
package com.welbelix.mall.ui.fragment

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welbelix.baselib.fragment.BaseTitleBarListFragment
import com.welbelix.baselib.listener.LoginSuccessEvent
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.SPUtils
import com.welbelix.baselib.utils.ext_createJsonKey
import com.welbelix.baselib.utils.ext_doubleClick
import com.welbelix.baselib.utils.toast
import com.welbelix.baselib.view.recyclerview.MultipleType
import com.welbelix.mall.R
import com.welbelix.mall.listener.CartChangeEvent
import com.welbelix.mall.listener.GetNearlyShopSuccessEvent
import com.welbelix.mall.listener.RefreshHomePageFinishEvent
import com.welbelix.mall.mvp.contract.HomeContract
import com.welbelix.mall.mvp.model.NearlyShopListModel
import com.welbelix.mall.mvp.model.bean.AdBanner
import com.welbelix.mall.mvp.model.bean.HomeShop
import com.welbelix.mall.mvp.model.bean.LocationBean
import com.welbelix.mall.mvp.presenter.HomePresenter
import com.welbelix.mall.ui.MainActivity
import com.welbelix.mall.ui.activity.ScanBarPurchaseActivity
import com.welbelix.mall.ui.activity.SearchActivity
import com.welbelix.mall.ui.activity.ShopInfoActivity
import com.welbelix.mall.ui.adapter.HomeShopListAdapter
import com.welbelix.mall.utils.MallUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date

class HomeFragment : BaseTitleBarListFragment<HomeShop, HomeContract.View, HomePresenter, HomeShopListAdapter>(), HomeContract.View, View.OnClickListener {
    /**
     * Number of finished lazyLoad passes; it is 0 only during the first pass, so loading
     * indicators are requested only then.
     */
    var count = 0

    /**
     * Last known device fix; it keeps its old value when no newer fix is found.
     */
    var location: Location? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartChangeEvent(event: CartChangeEvent) {
        // Refreshes the cart badge whenever the cart changes elsewhere.
        getCartGoodsCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHomePageFinishEvent(event: RefreshHomePageFinishEvent) {
    }

    override fun layoutCustomContentId(): Int = R.layout.fragment_home

    override fun initView() {
        super.initView()

        AppBusManager.initRefreshUI(requireView().findViewById(R.id.smartRefresh))
        // Pull-to-refresh is disabled here even though a refresh listener is attached in
        // initListener.
        refreshView.setEnableRefresh(false)
        rvListView.setBackgroundResource(R.color.transparent)
        // The current date is stored only if no ResetTime value exists yet, so the first-run date
        // is never overwritten.
        if ("" == SPUtils.get(activity!!, "ResetTime", "")) {
            saveTime()
        }

        titleBar.visibility = View.GONE
        listDataAdapter?.onItemClickListener = object : HomeShopListAdapter.OnItemClickListener{
            override fun onClick(item: HomeShop) {
                // Rows without a shopId do not open a screen.
                if(!TextUtils.isEmpty(item.shopId)) {
                    ShopInfoActivity.launchWithShopId(activity!!, item.shopId)
                }
            }
        }
    }

    private fun saveTime() {
        val date = Date()
        // Stored as year-month-day text, with no time part.
        val dt = SimpleDateFormat("yyyy-MM-dd").format(date)
        SPUtils.put(activity!!, "ResetTime", dt)
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAddress).setOnClickListener(this)
        // The scan icon uses ext_doubleClick instead of a plain click listener.
        requireView().findViewById<ImageView>(R.id.ivScanCode).ext_doubleClick(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
                lazyLoad()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        activity?.finish()
    }

    override fun getPresenter(): HomePresenter = HomePresenter()



    override fun getListData() {
        if (location == null) {
            // Without a fix, empty latitude and longitude strings are sent.
            mPresenter.getHomeShopList("", "", isShowLoading = count == 0)
        } else {
            mPresenter.getHomeShopList(location!!.latitude.toString(), location!!.longitude.toString(), isShowLoading = count == 0)
        }
    }


    override fun getListDataSuccess(list: MutableList<HomeShop>, type: String) {
        // Assigned before the base class call, so the adapter already has the location when the
        // new list is passed on.
        listDataAdapter?.location = location
        super.getListDataSuccess(list, type)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        logTools.d("shop list success")
    }

    override fun showError(errorMsg: String, errorCode: Int, type: String) {
        super.showError(errorMsg, errorCode, type)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        // For network errors the status view is switched back to content instead of keeping the
        // error state.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showContent()
        }
        logTools.d(type + errorCode)
    }

    override fun getListAdapter(list: ArrayList<HomeShop>): HomeShopListAdapter {
        // Placeholder entry backing the header row at position 0
        list.add(HomeShop(ArrayList(), ArrayList(), "", 0, "", "", "", 0, 0, "", ""))
        return HomeShopListAdapter(activity!!, list, ArrayList(), object : MultipleType<HomeShop> {
            override fun getLayoutId(item: HomeShop, position: Int): Int {
                // The layout is chosen by position alone: 0 gives the banner header, and any other
                // position gives a shop row.
                return if (position == 0) {
                    R.layout.item_homeshoplist_header
                } else {
                    R.layout.item_homeshoplist2
                }
            }
        })
    }

    override fun onGetBannerListSuccess(banners: ArrayList<AdBanner>) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
        // An empty banner list leaves the banners already shown in place.
        if (banners.isNotEmpty()) {
            logTools.toJson(banners[0])
            listDataAdapter?.bannerList!!.clear()
            listDataAdapter?.bannerList!!.addAll(banners)
            // Only the header row at position 0 is redrawn.
            listDataAdapter?.notifyItemChanged(0)
        }
    }

    override fun initData() {
    }

    override fun lazyLoad() {
        // If the helper returns null, the previous fix is kept.
        location = MallUtils.lastKnownLocation(activity!!) ?: location
        location?.let { postNearlyShop(it) }
        // Paging is reset before the list is requested, so a reload starts again at the first
        // page.
        setPage(1)
        getListData()
        LogTools.debug("do here2")
        mPresenter.getBannerList(0, count == 0)
        getCartGoodsCount()
        // Incremented last, so every request in the first pass still sees count == 0.
        count ++
    }

    // The badge of MainActivity's cart tab.
    private fun getCartGoodsCount() {
        // The count is only requested inside MainActivity, which makes the cast in
        // onGetCartGoodsCountSuccess hold.
        if (activity is MainActivity) mPresenter.getCartGoodsCount()
    }

    // The nearest shop (or null) for the screens opened without a shop, such as scan-to-buy.
    private fun postNearlyShop(location: Location) {
        // The event is sticky, so subscribers that register later still get it. Errors are
        // ignored, and the shop is null when the result is empty.
        NearlyShopListModel().getNearlyShopList(location.latitude.toString(), location.longitude.toString())
                .subscribe({ EventBus.getDefault().postSticky(GetNearlyShopSuccessEvent().apply { nealyShop = it.result.firstOrNull() }) }, {})
    }

    /**
     * The number 2 selects the tab whose badge is updated.
     */
    override fun onGetCartGoodsCountSuccess(count: Int) {
        (activity as MainActivity).showMsgCount(2, count)
    }

    override fun onClick(v: View?) {
        // Views are matched by comparing them with fresh findViewById lookups.
        when (v) {
            requireView().findViewById<ImageView>(R.id.ivSearch) -> {
                 // Search needs a fix, so without one only a toast is shown.
                 if (location == null) {
                    toast(this,"请重新定位")
                } else {
                    SearchActivity.launchWithShopId_Keyword_Location(activity!!, null, null, com.welbelix.mall.mvp.model.bean.Location("", location!!.latitude.toString(), location!!.longitude.toString()))
                }
            }
            requireView().findViewById<TextView>(R.id.tvAddress) -> {
            }
            requireView().findViewById<ImageView>(R.id.ivScanCode) -> {
                ScanBarPurchaseActivity.launch(activity!!)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result for the FOR_LOCATION request code.
        if (resultCode == Activity.RESULT_OK && requestCode == FOR_LOCATION) {
            // The local value shadows the location field, so the field is not updated. The JSON is
            // read from the extra keyed by ext_createJsonKey for LocationBean.
            val location = AppBusManager.fromJson<LocationBean>(data?.getStringExtra(ext_createJsonKey(LocationBean::class.java)), LocationBean::class.java)
            requireView().findViewById<TextView>(R.id.tvAddress).text = location?.location
            // Reloads the list from the first page.
            setPage(1)
            getListData()
        }
    }

    override fun showLoading(type: String) {
        // After the first load, later loads skip the base loading view.
        if (count == 0) {
            super.showLoading(type)
        }
    }


    companion object {
        @JvmOverloads
        fun newInstance(param: String = "") = HomeFragment().apply {
                val bundle = Bundle()
                // The argument is stored under TAG as its bundle key.
                bundle.putString(TAG, param)
                arguments = bundle
        }

        const val TAG = "HomeFragment"
        const val FOR_LOCATION = 1

    }
}
