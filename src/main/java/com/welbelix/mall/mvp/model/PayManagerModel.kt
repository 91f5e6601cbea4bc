/*
 * Handles order payment: it requests Alipay data for an amount, runs the Alipay SDK payment,
 * starts an order payment and checks whether an order was paid. The network methods share a
 * check-and-retry chain through RetryWithDelay. aliPay wraps the SDK result in an AliPayBean or a
 * PayException and is not retried.
 */
package com.welbelix.mall.mvp.model

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.PayException
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.baselib.utils.AppContext
import com.welbelix.mall.mvp.model.bean.AliPayBean
import com.welbelix.mall.mvp.model.bean.AliPayResult
import com.welbelix.mall.mvp.model.bean.CheckOrderPayBean
import com.welbelix.mall.mvp.model.bean.GetAliPayDataBean
import com.welbelix.mall.mvp.model.bean.OrderPayBean
import com.welbelix.mall.utils.MallBusManager
import android.text.TextUtils
import io.reactivex.Observable

class PayManagerModel : BaseModel() {

    fun getAliPayData(amount: String): Observable<GetAliPayDataBean> {
        return apiSevice.getAliPayData(GetAliPayDataBean.Send(amount))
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



    /**
     * payV2 blocks until the Alipay screen returns, so it runs inside flatMap when the stream is
     * subscribed rather than when aliPay is called; the true argument asks the SDK to show its
     * loading indicator.
     */
    fun aliPay(payInfo: String, activity: Activity):Observable<AliPayBean>{
        return Observable.just(true)
            .flatMap {


                logTools.d(payInfo)
                logTools.d(PayTask(activity).version)

                val result = AliPayResult(PayTask(activity).payV2(payInfo,true));

                logTools.d("do here")
                logTools.toJson(result)
                // resultStatus.toInt() throws if the status is not numeric, and that exception
                // leaves flatMap as the stream's error.
                val resultStatus = result.resultStatus

                // 9000 is the Alipay status for a successful payment
                if(resultStatus.toInt() == 9000){
                    Observable.just(AliPayBean(result.resultStatus.toInt(), result.result, ""))

                }else{
                    // Any other status becomes a PayException with the text from
                    // MallBusManager.getZfbResultText for that status and the status as its code.
                    // There is no retryWhen here, so the payment is not started again.
                    Observable.error(PayException( MallBusManager.getZfbResultText(result.resultStatus.toInt()),result.resultStatus.toInt()))
                }

            }
            .compose(SchedulerUtils.ioToMain())
    }

    fun orderPay(orderSn: String): Observable<OrderPayBean> {
        return apiSevice.orderPay(OrderPayBean.Send(orderSn))
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS) {
                    // A success code is not enough: if notifyStr or orderSn is empty, the response
                    // fails with the service_is_busy text and code -10000, which also goes through
                    // retryWhen.
                    if(TextUtils.isEmpty(it.result.notifyStr) || TextUtils.isEmpty(it.result.orderSn)){
                        Observable.error(ApiException(AppContext.getInstance().getString(com.welbelix.mall.R.string.service_is_busy),-10000))

                    }else{
                        Observable.just(it)
                    }

                } else {
                    Observable.error(ApiException(it.message, it.code))
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    fun checkOrderPay(orderSn: String): Observable<CheckOrderPayBean> {
        return apiSevice.checkOrderPay(CheckOrderPayBean.Send(orderSn))
            .flatMap {
                var code = it.code
                // These result codes are passed on as a finished check carrying the original code
                if(it.code==ErrorStatus.SUCCESS||it.code==10028||it.code==10051){
                    it.result = it.code.toString()
                    // Only the local code is reset, so it.code keeps its value. For example, code
                    // 10051 with message m emits result "10051" and checkResult(10051, m).
                    code = ErrorStatus.SUCCESS
                    it.checkResult = CheckOrderPayBean.Result(it.code,it.message)
                }
                if(code == ErrorStatus.SUCCESS){
                    Observable.just(it)
                }else {
                   // The error keeps the server's code and message and is retried.
                   Observable.error(ApiException(it.message,it.code))
                }
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
