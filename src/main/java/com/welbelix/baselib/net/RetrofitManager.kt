/*
 * Builds Retrofit instances that share one OkHttp client, which adds the bearer token to each
 * request. getRetrofit makes a new instance on every call. Passing apiBaseUrl keeps it; any other
 * string is replaced by mall.other.baseUrl, or by apiBaseUrl when that is unset.
 */
package com.welbelix.baselib.net

import com.welbelix.baselib.utils.AppBusManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /** Sends the stored token as "Authorization: Bearer <token>" with every request. */
    private val client: OkHttpClient by lazy {
        // Built on first use and shared by every Retrofit made here, so all of them share its
        // interceptor and connection pool.
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = AppBusManager.getToken()
            // An empty token sends the request unchanged; header() replaces any Authorization
            // header already set.
            chain.proceed(
                if (token.isEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build()
    }

    /** The backend's base URL: the setting mall.api.baseUrl, this machine by default. */
    val apiBaseUrl: String get() = System.getProperty("mall.api.baseUrl", "http://127.0.0.1:8080/")

    /**
     * A Retrofit with Gson and RxJava2. Any host other than the backend's (the outside check
     * services) is reached through the setting mall.other.baseUrl, the backend's by default.
     */
    fun getRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (baseUrl == apiBaseUrl) baseUrl else System.getProperty("mall.other.baseUrl", apiBaseUrl))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
