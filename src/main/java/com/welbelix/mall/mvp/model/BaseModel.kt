/*
 * Gives every model a logger and the ApiService used for its requests.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.base.IBaseModel
import com.welbelix.baselib.utils.LogTools
import com.welbelix.mall.MallApplication
import com.welbelix.mall.api.ApiService

/**
 * BaseModel: 数据模块基类
 */
open class BaseModel : IBaseModel {
    /**
     * this::class resolves to the runtime subclass, so each model logs under its own name.
     */
    val logTools = LogTools("BaseModel_" + this::class.java.simpleName)

    /**
     * 网络请求使用的api实例
     */
    @get:JvmName("apiSevice")
    val apiSevice: ApiService
        get() = MallApplication.apiService

    /**
     * The JvmName on the property getter keeps it from clashing with this function's JVM
     * signature.
     */
    fun getApiSevice(): ApiService = apiSevice
}
