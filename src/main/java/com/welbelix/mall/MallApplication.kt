/*
 * Sets the app up once per process. AppContext comes first, since SPUtils and AppBusManager need
 * it, then the default EventBus and its subscriber, the Retrofit ApiService, the third-party SDKs
 * and the data held in MallBusManager. Other code then reads apiService from the companion.
 */
package com.welbelix.mall

import android.app.Application
import com.fm.openinstall.OpenInstall
import com.google.gson.reflect.TypeToken
import com.tencent.bugly.Bugly
import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.baselib.utils.SPUtils
import com.welbelix.mall.api.ApiService
import com.welbelix.mall.listener.MyEventBusIndex
import com.welbelix.mall.mvp.model.bean.Goods
import com.welbelix.mall.mvp.model.bean.User
import com.welbelix.mall.utils.MallBusManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

class MallApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must come before anything that touches preferences, including the isLogin check below.
        AppContext.init(this)
        // the default bus finds subscribers through the generated index (once per process)
        try { EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus() } catch (e: EventBusException) { }
        // Registers the MallBusManager object as a subscriber on the default bus installed just
        // above.
        if (!EventBus.getDefault().isRegistered(MallBusManager)) EventBus.getDefault().register(MallBusManager)
        // Built from the same base URL that withDomain uses for relative image paths.
        apiService = RetrofitManager.getRetrofit(RetrofitManager.apiBaseUrl)
            .create(ApiService::class.java)
        OpenInstall.init(this)
        // Bugly (crash reports, 检查更新) with the app id of the setting mall.bugly.appId; nothing without it.
        System.getProperty("mall.bugly.appId")?.let { Bugly.init(this, it, false) }
        // The goods of the app's own shops (asset home_goods.json), shown on home and in goods detail.
        MallBusManager.goodsList = AppBusManager.fromJson(AppUtils.assetsFileToString(this, "home_goods.json"), object : TypeToken<ArrayList<Goods>>() {}.type)
        // A saved session has its user back (LoginActivity keeps it), which the Mine tab reads.
        if (AppBusManager.isLogin()) MallBusManager.user = AppBusManager.fromJson(SPUtils.get(this, MallBusManager.KEY_USER, "") as String, User::class.java)
    }

    companion object {
        /**
         * lateinit with a private setter, so only onCreate assigns it, and reading it earlier
         * throws.
         */
        lateinit var apiService: ApiService
            private set
    }
}
