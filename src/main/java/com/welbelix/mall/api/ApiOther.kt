/*
 * Declares two Retrofit POST endpoints that send identity and bank-card details as form-encoded
 * fields and return RxJava Observables of the parsed response beans.
 */
package com.welbelix.mall.api

import com.welbelix.mall.mvp.model.bean.AliCheckBankCardInfoBean
import com.welbelix.mall.mvp.model.bean.AliRealnameAuthBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The paths start with a slash, so Retrofit resolves them from the host root and drops any path
 * part of the base URL.
 */
interface ApiOther {

    /**
     * 实名
     */
    @FormUrlEncoded
    @POST("/chinadatapay/1882")
    fun aliRealnameAuth(
        @Field("idcard") idcard: String,
        @Field("name") name: String
    ): Observable<AliRealnameAuthBean>

    /**
     * 查询卡信息（四要素）
     */
    @FormUrlEncoded
    @POST("/communication/personal/1887")
    fun aliCheckBankCardInfo(
        @Field("idcard") idcard: String,
        @Field("acc_no") acc_no: String,
        @Field("mobile") mobile: String,
        @Field("name") name: String
    ): Observable<AliCheckBankCardInfoBean>
}
