package com.welbelix.mall

import android.app.Application
import com.fm.openinstall.OpenInstall
import com.google.gson.reflect.TypeToken
import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.baselib.utils.AppUtils
import com.welbelix.mall.api.ApiService
import com.welbelix.mall.mvp.model.bean.Goods
import com.welbelix.mall.utils.MallBusManager

class MallApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        apiService = RetrofitManager.getRetrofit(RetrofitManager.apiBaseUrl)
            .create(ApiService::class.java)
        OpenInstall.init(this)
        // The goods of the app's own shops (asset home_goods.json), shown on home and in goods detail.
        MallBusManager.goodsList = AppBusManager.fromJson(AppUtils.assetsFileToString(this, "home_goods.json"), object : TypeToken<ArrayList<Goods>>() {}.type)
    }

    companion object {
        lateinit var apiService: ApiService
            private set
    }
}
