/*
 * Requests the payment QR code with no parameters and passes the response on only when its code is
 * ErrorStatus.SUCCESS. Any other code becomes an ApiException that retryWhen resubscribes under
 * its RetryWithDelay policy.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.GetPayQrCodeBean
import io.reactivex.Observable

class PayQrCodeModel : BaseModel() {

    fun getPayQrCode(): Observable<GetPayQrCodeBean> {
        // This RetryWithDelay is imported from com.welbelix.mall.listener, a different class from the
        // baselib one most models use.
        return apiSevice.getPayQrCode()
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS) {
                    Observable.just(it)
                } else {
                    Observable.error(ApiException(it.message, it.code))
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
