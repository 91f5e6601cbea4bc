package com.welbelix.baselib.net

import com.welbelix.baselib.utils.AppBusManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /** Sends the stored token as "Authorization: Bearer <token>" with every request. */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = AppBusManager.getToken()
            chain.proceed(
                if (token.isEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build()
    }

    /**
     * A Retrofit for baseUrl with Gson and RxJava2. When the system property mall.other.baseUrl
     * is set, every host is replaced by it (the outside check services' stand-in).
     */
    fun getRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("mall.other.baseUrl") ?: baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
