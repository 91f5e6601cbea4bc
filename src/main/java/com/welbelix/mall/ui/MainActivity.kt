/*
 * Hosts the app's four bottom tabs in one container, with a splash fragment over them in a
 * separate container. The splash is removed about a second later by a posted runnable, or when the
 * activity is destroyed. Tapping a tab, or an intent carrying an "index" extra, sets mIndex and
 * calls switchFragment. switchFragment hides every known tab fragment, then shows or adds the
 * selected one in one transaction. Session events (token expiry, login on another device, frozen
 * account) relaunch this activity on tab 0 through launchMain and then show a dialog that leads to
 * LoginActivity. On first boot a terms popup is shown, and only its buttons can close it.
 */
package com.welbelix.mall.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import com.welbelix.baselib.activity.BaseSimpleActivity
import com.welbelix.baselib.listener.AccountFrozenEvent
import com.welbelix.baselib.listener.IMServiceCloseEvent
import com.welbelix.baselib.listener.LoginSuccessEvent
import com.welbelix.baselib.listener.LogoutSuccessEvent
import com.welbelix.baselib.listener.MultiDeviceLoginEvent
import com.welbelix.baselib.listener.TokenExpiredEvent
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.DisplayManager
import com.welbelix.baselib.utils.StatusBarUtil
import com.welbelix.baselib.utils.toast
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.TabEntity
import com.welbelix.mall.ui.activity.PhoneServiceTermsActivity
import com.welbelix.mall.ui.fragment.CartFragment
import com.welbelix.mall.ui.fragment.HomeFragment
import com.welbelix.mall.ui.fragment.MineFragment
import com.welbelix.mall.ui.fragment.OrderFragment
import com.welbelix.mall.ui.fragment.SplashFragment
import com.welbelix.mall.ui.login.LoginActivity
import com.welbelix.mall.ui.view.CommonDialog
import com.welbelix.mall.ui.view.PhoneServicePopup
import kotlinx.android.synthetic.main.activity_main.*

import java.io.File
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseSimpleActivity() {
    private var mHomeFragment: HomeFragment? = null

    private var mOrderFragment: OrderFragment? = null
    private var mCartFragment: CartFragment? = null
    private var mMineFragment: MineFragment? = null

    /**
     * Time of the last Back press that showed the exit toast; onKeyDown compares the current time
     * against it with a 2000 ms window.
     */
    private var mExitTime: Long = 0

    /**
     * init subtitle. 副标题
     */
    private val mTitles = arrayOf(
        R.string.home,
        R.string.order,
        R.string.cart,
        R.string.mine
    )

    /**
     * init tab icon when unselect
     */
    private val mIconUnSelectIds = intArrayOf(
        R.mipmap.nav_home_default,
        R.mipmap.nav_order_default,
        R.mipmap.nav_cart_default,
        R.mipmap.nav_mine_default
    )

    /**
     * init tab icon when select
     */
    private val mIconSelectIds = intArrayOf(
        R.mipmap.nav_home_default,
        R.mipmap.nav_order_default,
        R.mipmap.nav_cart_default,
        R.mipmap.nav_mine_default
    )
    /**
     * Filled by initTab, which reads mTitles, mIconSelectIds and mIconUnSelectIds at the same
     * index, so the three arrays must keep the same length and order. initTab only appends, so
     * calling it twice would duplicate the tabs.
     */
    private val mTabEntities: ArrayList<CustomTabEntity> = ArrayList()

    /**
     * Selected tab position matching switchFragment's cases: 0 home, 1 order, 2 cart, 3 mine. The
     * default of 3 opens the Mine tab unless an "index" extra or a tab tap changes it.
     */
    var mIndex = 3



    override fun layoutContentId(): Int {
        return R.layout.activity_main
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The return below also skips the terms popup, the token check and the OpenInstall wake-up
        // for the finished copy.
        if(!isTaskRoot && intent != null){
            //如果当前activity非task(任务栈)根元素,且与ACTION_MAIN及CATEGORY_LAUNCHER一致,则代表从launcher启动,并非用户点击图标,
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)&& Intent.ACTION_MAIN == intent.action) {
                finish();
                return
            }
        }

        //首次接受条款
        if (AppBusManager.getFirstBoot()){
            // The first-boot flag stays true until the popup's agree button clears it, so the
            // popup reappears on every launch until the user agrees.
            showPhoneServicePopup()
        }

        //判断用户登录状态
        if(AppBusManager.getFirstBoot()&&AppBusManager.isLogin()&&AppBusManager.getRandomKey()==""){
            AppBusManager.setToken("")
            EventBus.getDefault().post(TokenExpiredEvent())
        }

        // Passes the launch intent to OpenInstall; onNewIntent repeats this for intents delivered
        // to an existing instance.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter)
    }

    /**
     * Builds the path from the external storage root plus "eshop", for example
     * "/storage/emulated/0/eshop" when that is the storage root.
     */
    fun getSDFilePath(context: Context): String {
        val file = Environment.getExternalStorageDirectory()
        return file.absolutePath + File.separator + "eshop"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending SplashClose callback here keeps it from running after the activity
        // is gone.
        removeSplash(this)
        getLogTools().d("main destroy()")
        wakeUpAdapter = null
    }

    override fun initStatusBar() {
        StatusBarUtil.immersive(this, resources.getColor(R.color.white), 0f)
    }

    /**
     * Accepts a null activity because SplashClose reads it from a weak reference.
     * commitAllowingStateLoss lets the removal happen from onDestroy, after state has been saved.
     * The handler callback is cleared even when no splash fragment is found.
     */
    private fun removeSplash(activity: FragmentActivity?) {
        val fm = activity?.supportFragmentManager
        val fragment = fm?.findFragmentByTag("splash")
        if (fragment != null) {
            fm!!.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        AppContext.getInstance().mainHandler.removeCallbacks(runnable)
    }

    fun initTab() {
        for (i in mTitles.indices) {
            mTabEntities.add(
                TabEntity(
                    getString(mTitles[i]),
                    mIconSelectIds[i],
                    mIconUnSelectIds[i]
                )
            )
        }
        tab_layout.setTabData(mTabEntities)
        // The position passed in equals the array index used in initTab, so it maps directly onto
        // switchFragment's cases.
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mIndex = position
                switchFragment()
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }


    /**
     * Fields are null after a recreate, so each is filled from its tag before use. This keeps the
     * code from adding a second copy of a tab the fragment manager already holds.
     */
    fun switchFragment() {
        // After a recreate the fragment manager has the tabs back under their tags.
        mHomeFragment = mHomeFragment ?: supportFragmentManager.findFragmentByTag("tab_home") as HomeFragment?
        mOrderFragment = mOrderFragment ?: supportFragmentManager.findFragmentByTag("tab_order") as OrderFragment?
        mCartFragment = mCartFragment ?: supportFragmentManager.findFragmentByTag("tab_cart") as CartFragment?
        mMineFragment = mMineFragment ?: supportFragmentManager.findFragmentByTag("tab_mine") as MineFragment?
        val ft = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        when (mIndex) {
            0 -> {
                // show returns the transaction itself, so a new fragment is created and added
                // under its tag only when no instance was found. Otherwise the existing one is
                // shown again after hideFragments hid it.
                if (mHomeFragment == null || ft.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment()
                    ft.add(R.id.fl_container, mHomeFragment!!, "tab_home")
                }
            }
            1 -> {
                if (mOrderFragment == null || ft.show(mOrderFragment!!) == null) {
                    mOrderFragment = OrderFragment()
                    ft.add(R.id.fl_container, mOrderFragment!!, "tab_order")
                }
            }
            2 -> {
                if (mCartFragment == null || ft.show(mCartFragment!!) == null) {
                    mCartFragment =  CartFragment.newInstance()
                    ft.add(R.id.fl_container, mCartFragment!!, "tab_cart")
                }
            }
            3 -> {
                if (mMineFragment == null || ft.show(mMineFragment!!) == null) {
                    mMineFragment = MineFragment()
                    ft.add(R.id.fl_container, mMineFragment!!, "tab_mine")
                }
            }
        }
        // Keeps the tab bar highlight in step when mIndex came from an intent rather than a tap;
        // for example, launchMain(ctx, 0) ends here with Home shown and tab 0 selected.
        tab_layout.currentTab = mIndex
        // State loss is allowed because this also runs from onNewIntent, which event handlers
        // trigger through launchMain.
        ft.commitAllowingStateLoss()
    }


    /**
     * Hidden fragments stay added, so their views and state survive tab switches.
     */
    private fun hideFragments(ft: FragmentTransaction) {
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment!!)
        }
        if (mOrderFragment != null) {
            ft.hide(mOrderFragment!!)
        }
        if (mCartFragment != null) {
            ft.hide(mCartFragment!!)
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment!!)
        }
    }


    /**
     * The splash goes into flContent while tabs go into fl_container. Tabs are built and the
     * one-second splash removal is scheduled only when isHasNeedPerms is true; otherwise the
     * splash stays in place.
     */
    override fun initView() {
        super.initView()
        getLogTools().d("initView:" + mIndex)
        supportFragmentManager.beginTransaction().replace(
            R.id.flContent, SplashFragment(),
            "splash"
        ).commitAllowingStateLoss()

        if (AppBusManager.isHasNeedPerms()) {
            AppContext.getInstance().mainHandler.postDelayed(runnable, 1000)
            initTab()
            switchFragment()
        }
    }

    override fun initData() {
    }

    /**
     * Example: a press at t=10000 stores the time and shows the toast. A second press at 11500
     * (difference 1500) finishes the activity. A press at 12500 instead (difference 2500) shows
     * the toast again and resets the time. Back is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis()
                toast(getString(R.string.touch_two_logout_app))
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The "finish" extra comes from exitApp. finish() does not return from this method, so the
        // lines below still run.
        if (intent?.getBooleanExtra("finish", false)!!) {
            finish()
        }
        getLogTools().d("onNewIntent:" + mIndex)
        getLogTools().d("onNewIntent:" + getIntent().getBooleanExtra("finish", false))
        getLogTools().d("onNewIntent:" + intent?.getBooleanExtra("finish", false))
        // -1 means no "index" extra was sent, so the current tab is kept; launchMain sends 0 to
        // return to Home.
        val index = intent?.getIntExtra("index", -1)!!
        if (index != -1) {
            mIndex = index
        }
        switchFragment()
        OpenInstall.getWakeUp(intent, wakeUpAdapter)
    }

    override fun initListener() {
    }

    override fun onRestart() {
        super.onRestart()
        getLogTools().d("onRestart:" + mIndex)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLogoutSuccess(event: LogoutSuccessEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
    }

    /**
     * launchMain brings this instance to the top on tab 0 through onNewIntent. The cart tab badge
     * is cleared and other listeners are told about the logout. The dialog is posted 100 ms later
     * so it appears after that relaunch, and it falls back to a fixed string when the event
     * carries no message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMultiDeviceLoginEvent(event: MultiDeviceLoginEvent) {
        //多端登录检测
        launchMain(this, 0)
        tab_layout.hideMsg(2)
        EventBus.getDefault().post(LogoutSuccessEvent())
        tab_layout.postDelayed(
            {
                val message = if (TextUtils.isEmpty(event.message)) {
                    getString(R.string.multiple_devices_login)
                } else {
                    event.message
                }
                showAlertDialog(message)
            },
            100
        )
    }

    /**
     * Same relaunch, badge and logout steps as onMultiDeviceLoginEvent, but always with the login
     * timeout text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenExpiredEvent(event: TokenExpiredEvent) {
        //用户登录超时提示
        launchMain(this, 0)
        tab_layout.hideMsg(2)
        EventBus.getDefault().post(LogoutSuccessEvent())
        tab_layout.postDelayed(
            {
                val message = getString(R.string.login_timeout)
                showAlertDialog(message)
            },
            100
        )
    }

    /**
     * Same sequence again, with a fixed frozen-account message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountFrozenEvent(event: AccountFrozenEvent) {
        launchMain(this, 0)
        tab_layout.hideMsg(2)
        EventBus.getDefault().post(LogoutSuccessEvent())
        tab_layout.postDelayed(
            { showAlertDialog("账户已冻结") },
            100
        )
    }

    /**
     * The dialog has only a confirm button and ignores outside touches, so the user must confirm,
     * which opens LoginActivity with request code FOR_LOGIN_RESULT.
     */
    private fun showAlertDialog(alert:String) {
        CommonDialog.Builder(this)
            .setContentConfirmOnly(alert)
            .setOnConfirmListener(object : CommonDialog.OnConfirmListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    startActivityForResult(Intent(this@MainActivity, LoginActivity::class.java), FOR_LOGIN_RESULT)
                }
            })
            .setCanceledOnTouchOutside(false)
            .create()
            .show()
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onIMServiceCloseEvent(event: IMServiceCloseEvent) {
    }


    /**
     * A count of zero or less hides the badge; for example, showMsgCount(2, 3) shows 3 on the cart
     * tab.
     */
    fun showMsgCount(position: Int, num: Int) {
        if (num > 0) tab_layout.showMsg(position, num) else tab_layout.hideMsg(position)
    }

    companion object {
        const val TAG = "MainActivity"
        private const val FOR_LOGIN_RESULT = 0x0001
        const val RC_READ_AND_WRITE_EXTERNAL_STORAGE = 100

        fun launch(context: Context) {
            launchWithStr(context, "")
        }

        /**
         * Starts without flags, so a new instance may be stacked; the string goes under the key
         * "MainActivity".
         */
        fun launchWithStr(context: Context, str: String) {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .putExtra(TAG, str)
            )
        }

        /**
         * CLEAR_TOP with SINGLE_TOP makes an existing instance in the task drop the activities
         * above it and receive onNewIntent with the "index" extra, instead of a new instance being
         * created.
         */
        fun launchMain(context: Context, index: Int) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }

        /**
         * Uses the same flags as launchMain so the existing instance reads "finish" in onNewIntent
         * and closes itself.
         */
        fun exitApp(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("finish", true)
            context.startActivity(intent)
        }
    }

    /**
     * Posted by initView with a 1000 ms delay. When it runs, it removes the splash fragment and
     * gives the window a white background.
     */
    inner class SplashClose : Runnable {
        var reference: WeakReference<FragmentActivity>? = null

        constructor(activity: FragmentActivity) {
            reference = WeakReference(activity)
        }

        override fun run() {
            val activity = reference?.get()
            removeSplash(activity)
            activity?.window!!.setBackgroundDrawableResource(android.R.color.white)
        }
    }

    /**
     * The same instance is passed to postDelayed and to removeCallbacks, which is what lets
     * removeSplash cancel it.
     */
    val runnable = SplashClose(this)

    /**
     * Width is 83% of the screen. Height is 70% when the screen is 667 dp tall or less, otherwise
     * 65%; for example, 1920 px on a short screen gives 1344 px. With Back and outside touches
     * disabled, only the two buttons close it: disagree finishes the activity, agree clears the
     * first-boot flag. Each link opens PhoneServiceTermsActivity with its own string, and both
     * registration links pass "0".
     */
    private fun showPhoneServicePopup() {

        val popup = PhoneServicePopup(this)
        val screenHeghit= DisplayManager.px2dip(DisplayManager.getScreenHeight()!!)
        getLogTools().t("YB").d("screenHeight: "+screenHeghit)
        popup.width = DisplayManager.getScreenWidth()!!*83/100
        popup.setBackPressEnable(false)

        //设置弹窗的高度
        if (screenHeghit<=667){
            popup.height =DisplayManager.getScreenHeight()!!*70/100
        }else{
            popup.height =DisplayManager.getScreenHeight()!!*65/100
        }
        //屏幕中央
        popup.popupGravity = Gravity.CENTER
        popup.setAllowDismissWhenTouchOutside(false)
        popup.showPopupWindow()
        val textStart = popup.contentView.findViewById<TextView>(R.id.textStart)
        val registrationAgreement = popup.contentView.findViewById<TextView>(R.id.registrationAgreement)
        val registrationAgreement2 = popup.contentView.findViewById<TextView>(R.id.registrationAgreement2)
        val termsOfService = popup.contentView.findViewById<TextView>(R.id.termsOfService)
        val privacyPolicy = popup.contentView.findViewById<TextView>(R.id.privacyPolicy)
        textStart.text ="       "+this.getString(R.string.popup_service_terms)
        val btnNotAgree = popup.contentView.findViewById<TextView>(R.id.btnNotAgree)
        val btnAgree = popup.contentView.findViewById<TextView>(R.id.btnAgree)
        btnNotAgree.setOnClickListener {
            finish()
        }
        btnAgree.setOnClickListener{
            AppBusManager.setFirstBoot(false)
            popup.dismiss()
        }
        registrationAgreement.setOnClickListener{
            PhoneServiceTermsActivity.launchWithStr(this,"0")
        }
        registrationAgreement2.setOnClickListener{
            PhoneServiceTermsActivity.launchWithStr(this,"0")
        }
        termsOfService.setOnClickListener{
            PhoneServiceTermsActivity.launchWithStr(this,"1")
        }
        privacyPolicy.setOnClickListener{
            PhoneServiceTermsActivity.launchWithStr(this,"2")
        }
    }
    //openinstall wakeUPAdapter
    var wakeUpAdapter: AppWakeUpAdapter? = object : AppWakeUpAdapter() {
        // Logs the wake-up data OpenInstall reports for the intent given in onCreate or
        // onNewIntent.
        override fun onWakeUp(appData: AppData) {
            //获取渠道数据
            Log.d("OpenInstall", "getWakeUp : wakeupData = $appData")
            appData.getChannel()
            //获取自定义数据
            appData.getData()
        }
    }
}
