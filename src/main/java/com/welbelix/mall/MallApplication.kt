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
        // The backend's base URL is a setting (system property mall.api.baseUrl).
        apiService = RetrofitManager.getRetrofit(System.getProperty("mall.api.baseUrl", "http://127.0.0.1:8080/"))
            .create(ApiService::class.java)
        OpenInstall.init(this)
    }

    companion object {
        lateinit var apiService: ApiService
            private set
    }
}
