package com.welbelix.mall

import android.app.Application
import com.fm.openinstall.OpenInstall
import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.mall.api.ApiService

class MallApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        apiService = RetrofitManager.getRetrofit(RetrofitManager.apiBaseUrl)
            .create(ApiService::class.java)
        OpenInstall.init(this)
    }

    companion object {
        lateinit var apiService: ApiService
            private set
    }
}
