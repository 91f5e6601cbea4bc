/*
 * Runs two identity checks. realnameAuth posts the name, validity and ID number to the app's own
 * API, while aliRealnameAuth queries a separate external host. Each pipeline passes only responses
 * that meet its own success test and turns the rest into an ApiException. Each then applies
 * retryWhen with RetryWithDelay and the ioToMain transformer.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.api.ApiOther
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.AliRealnameAuthBean
import com.welbelix.mall.mvp.model.bean.RealnameAuthBean

import io.reactivex.Observable

class RealnameAuthModel : BaseModel() {

    fun realnameAuth(fullName: String, termValidity: String, idCard: String): Observable<RealnameAuthBean> {
        // Name, termValidity and ID number travel together in one RealnameAuthBean.Send body.
        return apiSevice.realnameAuth(RealnameAuthBean.Send(fullName, termValidity, idCard))
                .flatMap {
                    // Success is judged by the code alone; data is not checked here, unlike in
                    // aliRealnameAuth.
                    if (it.code == ErrorStatus.SUCCESS) {
                        Observable.just(it)
                    } else {
                        Observable.error(ApiException(it.message, it.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    fun aliRealnameAuth(idcard: String, name: String): Observable<AliRealnameAuthBean> {
        // A service for the external host is created through RetrofitManager on every call instead
        // of using apiSevice, so this response follows that service's own code scheme.
        return RetrofitManager.getRetrofit("https://checkone.market.alicloudapi.com").create(ApiOther::class.java)
                .aliRealnameAuth(idcard, name)
                .flatMap {
                    // the external check service reports success as code 10000 with data present
                    if (it.data != null&&it.code==10000) {
                        Observable.just(it)
                    } else {
                        // For example, code 10000 with null data ends here, and so does any other
                        // code with data present; both become an ApiException using the response's
                        // message and code.
                        Observable.error(ApiException(it.message, it.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }
}
