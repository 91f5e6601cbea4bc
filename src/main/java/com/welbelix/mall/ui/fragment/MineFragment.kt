/*
 * Renders the account page: a header showing login state, a list of seven menu rows built from
 * three parallel arrays, and one button that either logs out or opens login. On lazy load the
 * presenter checks real-name status (only when logged in) and whether the mall is closed. A
 * successful status check is stored in checkResult and then triggers the receipt statistics
 * request, whose total is written into the last row. Login, logout and verification events from
 * EventBus re-run the check and changeLoginStatus, which rewrites the header and clears
 * checkResult when logged out.
 */
package com.welbelix.mall.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.welbelix.baselib.fragment.BaseTitleBarCustomFragment
import com.welbelix.baselib.listener.LoginSuccessEvent
import com.welbelix.baselib.listener.LogoutSuccessEvent
import com.welbelix.baselib.service.DownloadIntentService
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.listener.RealnameAuthSuccessEvent
import com.welbelix.mall.mvp.contract.MineContract
import com.welbelix.mall.mvp.model.bean.CheckRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.GetTodayReceiptStatisticsBean
import com.welbelix.mall.mvp.model.bean.ItemMine
import com.welbelix.mall.mvp.model.bean.User
import com.welbelix.mall.mvp.presenter.MinePresenter
import com.welbelix.mall.ui.MainActivity
import com.welbelix.mall.ui.activity.AboutActivity
import com.welbelix.mall.ui.activity.CardPay2Activity
import com.welbelix.mall.ui.activity.CreditCardListActivity
import com.welbelix.mall.ui.activity.DebitCardListActivity
import com.welbelix.mall.ui.activity.MyInfo2Activity
import com.welbelix.mall.ui.activity.RealnameAuthActivity
import com.welbelix.mall.ui.activity.TradeRecordActivity
import com.welbelix.mall.ui.adapter.MineAdapter
import com.welbelix.mall.ui.login.LoginActivity
import com.welbelix.mall.ui.login.ModifyPasswordActivity
import com.welbelix.mall.ui.view.CircleImageView
import com.welbelix.mall.ui.view.LogoutBottomPopup
import com.welbelix.mall.utils.MallBusManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 我的Fragment
 */
class MineFragment : BaseTitleBarCustomFragment<MineContract.View, MinePresenter>(), MineContract.View, View.OnClickListener {

    companion object {

        /**
         * 登录请求码
         */
        const val REQUEST_CODE_FOR_LOGIN_RESULT = 4

        /**
         * Stores str in the arguments bundle under the key "MineFragment". The no-argument
         * overload delegates here with an empty string.
         */
        fun newInstance(str: String): MineFragment {
            val fragment = MineFragment()
            val args = Bundle()
            args.putString("MineFragment", str)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(): MineFragment {
            return newInstance("")
        }

        const val TAG = "MineFragment"
        const val COUNT = 1
    }

    /**
     * Null means no successful real-name check since the last logged-out refresh. It is set by
     * onCheckRealnameAuthSuccess and cleared in changeLoginStatus. Rows 3 to 6 refuse to open
     * while it is null, and row 2 passes it to RealnameAuthActivity.
     */
    var checkResult: CheckRealnameAuthBean.Result? = null

    /**
     * Only hides the host's tab layout. A false value leaves the tabs as they are. The cast
     * requires the host activity to be MainActivity.
     */
    override fun onGetCloseMallSuccess(close: Boolean) {
        if (close) {
            (activity as MainActivity).findViewById<CommonTabLayout>(R.id.tab_layout).visibility = View.GONE
        }
    }

    override fun onGetTodayReceiptStatisticsSuccess(result: GetTodayReceiptStatisticsBean.Result) {
        // Always edits the last list item, which initView builds as the receipt-record row. With
        // seven rows, mData.size - 1 is 6, so only item 6 gets the new text and is rebound.
        val adapter = (view!!.findViewById<RecyclerView>(R.id.rvMineItems)!!.adapter as MineAdapter)
        (adapter.mData[adapter.mData.size - 1] as ItemMine).content = "今日收款(¥ " + result.amountStatistics + ")"
        adapter.notifyItemChanged(adapter.mData.size - 1)
    }

    override fun onCheckRealnameAuthSuccess(result: CheckRealnameAuthBean.Result) {
        // Saves the result before requesting statistics, so the receipt total is fetched only
        // after a successful status check.
        this.checkResult = result
        mPresenter.getTodayReceiptStatistics()
    }

    override fun onMyInfoSuccess(result: User) {
        changeLoginStatus()
    }

    override fun getPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_mine
    }

    override fun initData() {

    }

    /**
     * The real-name check runs only for a logged-in user. The closeMall request runs on every lazy
     * load.
     */
    override fun lazyLoad() {
        logTools.d(javaClass.simpleName + "lazy do")
        if (AppBusManager.isLogin()) {
            mPresenter.checkRealnameAuth()
        }

        mPresenter.closeMall()

    }

    /**
     * The avatar and the header both open the profile in onClick. The logout button's action
     * depends on its current text.
     */
    override fun initListener() {

        // 头像布局点击
        view!!.findViewById<CircleImageView>(R.id.ivAvatar)!!.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlHeader)!!.setOnClickListener(this)
        // 退出登录
        view!!.findViewById<Button>(R.id.btnLogout)!!.setOnClickListener(this)
    }

    /**
     * Row i takes the text, icon and background at index i of these arrays, and i becomes the
     * row's index used by the click dispatcher. Reordering one array changes what a row shows and
     * which screen it opens. The build loop reads only as many entries as mTexts holds.
     */
    val mTexts = arrayOf(R.string.about_us, R.string.modify_password, R.string.realname_vf, R.string.get_money, R.string.debit_card_manage, R.string.credit_card_manage, R.string.get_money_record)
    val mIcons = arrayOf(R.mipmap.icon_launcher_logo, R.mipmap.icon_modify_password, R.mipmap.icon_realname_vf, R.mipmap.icon_get_money, R.mipmap.icon_debitcard, R.mipmap.icon_creditcard, R.mipmap.icon_today_money)
    val mBackgrounds = arrayOf(R.drawable.shape_bg_white_half_radius17_top, R.color.white, R.color.white,
            R.color.white, R.color.white, R.color.white, R.color.white, R.color.white)

    override fun initView() {
        super.initView()

        // The title bar is hidden, and the rows are rebuilt in array order. changeLoginStatus then
        // runs at the end so the header matches the login state at creation.
        titleBar!!.visibility = View.GONE
        val datas = ArrayList<ItemMine>()
        for (i in mTexts.indices) {
            datas.add(ItemMine(mIcons[i], AppContext.getInstance().getString(mTexts[i]), mBackgrounds[i], i))
        }
        val linearLayoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rvMineItems)!!.layoutManager = linearLayoutManager
        val adapter = MineAdapter(activity!!, datas)
        view!!.findViewById<RecyclerView>(R.id.rvMineItems)!!.adapter = adapter
        adapter.onItemClickListener = object : MineAdapter.OnItemClickListener {
            override fun onClick(item: ItemMine) {
                // Dispatches on the row's index, not its position. Row 0 needs no login. Rows 1
                // and 2 return early when checkNotLogin reports true. Rows 3 to 6 also stop with a
                // toast while checkResult is null.
                when (item.index) {
                    0 -> {
                        activity!!.startActivity<AboutActivity>()
                    }
                    1 -> {
                        if (MallBusManager.checkNotLogin(activity!!)) {
                            return
                        }
                        ModifyPasswordActivity.launch(activity!!)
                    }
                    2 -> {
                        if (MallBusManager.checkNotLogin(activity!!)) {
                            return
                        }

                        // The status bean, or null when no check has succeeded, is handed to the
                        // verification screen. The screen is opened in both cases.
                        if (checkResult != null) {
                            toast(this@MineFragment, "已实名认证")
                            RealnameAuthActivity.launchWithIdInfo(activity!!, checkResult!!)
                        } else {
                            RealnameAuthActivity.launchWithIdInfo(activity!!, null)
                        }
                    }
                    3 -> {
                        if (MallBusManager.checkNotLogin(activity!!)) {
                            return
                        }
                        if (checkResult == null) {
                            toast(this@MineFragment, "请先实名认证")
                            return
                        }
                        CardPay2Activity.launch(activity!!)
                    }
                    4 -> {
                        if (MallBusManager.checkNotLogin(activity!!)) {
                            return
                        }
                        if (checkResult == null) {
                            toast(this@MineFragment, "请先实名认证")
                            return
                        }
                        DebitCardListActivity.launch(activity!!)
                    }
                    5 -> {
                        if (MallBusManager.checkNotLogin(activity!!)) {
                            return
                        }
                        if (checkResult == null) {
                            toast(this@MineFragment, "请先实名认证")
                            return
                        }
                        CreditCardListActivity.launch(activity!!)
                    }
                    6 -> {
                        if (MallBusManager.checkNotLogin(activity!!)) {
                            return
                        }
                        if (checkResult == null) {
                            toast(this@MineFragment, "请先实名认证")
                            return
                        }
                        TradeRecordActivity.launch(activity!!)
                    }
                }
            }
        }
        changeLoginStatus()
    }

    /**
     * Example: on a 1080x1920 screen the popup is 1080 wide and 288 tall, shown at the bottom.
     * Confirming logout dismisses the popup, resets the token, and then posts LogoutSuccessEvent.
     * That event is handled by onLogoutSuccess, which refreshes this page.
     */
    private fun showLogoutDialog() {
        val pop = LogoutBottomPopup(activity!!)
        pop.width = DisplayManager.getScreenWidth()!! * 100 / 100
        pop.height = DisplayManager.getScreenHeight()!! * 15 / 100
        pop.setPopupGravity(Gravity.BOTTOM)
        pop.showPopupWindow()
        val tvLogout = pop.contentView.findViewById<TextView>(R.id.logoutBottom)
        pop.contentView.findViewById<TextView>(R.id.cancelBottom).setOnClickListener {
            pop.dismiss()
        }
        tvLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pop.dismiss()
                // The token is reset before the event is posted, so subscribers run after the
                // change.
                AppBusManager.setToken("")
                EventBus.getDefault().post(LogoutSuccessEvent())
                toast(this@MineFragment, getString(R.string.login_out_success))
            }
        })
    }

    /**
     * Runs the status check before refreshing the header. The header refresh uses the stored user,
     * not the check's result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        mPresenter.checkRealnameAuth()
        changeLoginStatus()
    }

    /**
     * Only re-checks when logged in, so checkResult reflects the new verification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRealnameAuthSuccessEvent(event: RealnameAuthSuccessEvent) {
        if (AppBusManager.isLogin()) {
            mPresenter.checkRealnameAuth()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun changeLoginStatus() {
        if (AppBusManager.isLogin()) {

            // The double bang assumes a stored user exists whenever isLogin is true. Otherwise
            // this line throws.
            val user = MallBusManager.getUser()!!
            // isAgent is compared as a string. Only "1" shows the user id as an invite code.
            if (user.isAgent == "1") {
                view!!.findViewById<TextView>(R.id.tvName)!!.text = "已登录(邀请码: " + user.id + ")"
            } else {
                view!!.findViewById<TextView>(R.id.tvName)!!.text = "已登录"
            }

            view!!.findViewById<TextView>(R.id.tvTelephone)!!.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvTelephone)!!.text = AppBusManager.getUsername()
            view!!.findViewById<Button>(R.id.btnLogout)!!.text = getString(R.string.logout)
            setRefreshEnable(true)
        } else {
            // In the logged-out branch, the stored password is reset, refresh is disabled, and the
            // phone row is hidden. The avatar becomes a gray circle, and the button text switches
            // to the login prompt.
            AppBusManager.setPassword("")
            setRefreshEnable(false)
            view!!.findViewById<TextView>(R.id.tvTelephone)!!.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvName)!!.setText(R.string.pls_login)
            view!!.findViewById<CircleImageView>(R.id.ivAvatar)!!.setImageResource(R.drawable.shape_gray_circle)
            view!!.findViewById<Button>(R.id.btnLogout)!!.text = getString(R.string.pls_login_system)
            // Clearing checkResult here re-locks rows 3 to 6 until a new check succeeds.
            checkResult = null

            (view!!.findViewById<RecyclerView>(R.id.rvMineItems)!!.adapter as MineAdapter).also {
                (it.mData[it.mData.size - 1] as ItemMine).content = "今日收款"
                it.notifyItemChanged(it.mData.size - 1)
            }
        }
    }

    override fun loginOutSuccess() {

    }

    /**
     * Compares the clicked view with each view looked up again from the root. The branches are
     * mutually exclusive.
     */
    override fun onClick(v: View?) {
        if (v == view!!.findViewById<CircleImageView>(R.id.ivAvatar)) {
            if (MallBusManager.checkNotLogin(activity!!)) {
                return
            }
            activity!!.startActivity<MyInfo2Activity>()

        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rlHeader)) {
            if (MallBusManager.checkNotLogin(activity!!)) {
                return
            }
            activity!!.startActivity<MyInfo2Activity>()

        } else if (v == view!!.findViewById<Button>(R.id.btnLogout)) {
            // The action is chosen from the button's visible text, which changeLoginStatus sets.
            // Characters at or below space are trimmed. Text equal to R.string.logout opens the
            // logout dialog, and any other text opens LoginActivity.
            val logout = view!!.findViewById<Button>(R.id.btnLogout)!!.text.toString().trim { it <= ' ' }
            if (getString(R.string.logout) == logout) {
                showLogoutDialog()
            } else {
                LoginActivity.launch(activity!!)
            }
        }
    }

    override fun onDestroy() {
        // The activity may already be null at this point, so the service stop is skipped then.
        // Stopping happens before super.onDestroy.
        activity?.run {
            stopService(Intent(this, DownloadIntentService::class.java))
        }
        super.onDestroy()
    }


    /**
     * The sticky flag means a LogoutSuccessEvent posted with postSticky before this subscriber
     * registers is still delivered on registration. The plain post in showLogoutDialog is
     * delivered only to current subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLogoutSuccess(event: LogoutSuccessEvent) {
        changeLoginStatus()
    }
}
