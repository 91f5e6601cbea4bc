/*
 * Creates scan-to-buy orders and loads a shop's points rule. Each returns an observable that emits
 * a response only when its code is ErrorStatus.SUCCESS; any other code is raised as an
 * ApiException before retryWhen and the SchedulerUtils.ioToMain transformer.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.CreateScanBuyOrderBean
import com.welbelix.mall.mvp.model.bean.GetIntegralRuleBean

import io.reactivex.Observable

class ScanBuyOrderInfoModel : BaseModel() {

    //创建订单
    fun createScanBuyOrder(send: CreateScanBuyOrderBean.Send): Observable<CreateScanBuyOrderBean> {
        return getApiSevice().createScanBuyOrder(send)
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS) {
                    //支付类型为9时不要求返回notifyStr和orderSn
                    if ((it.result.notifyStr.isNullOrEmpty() || it.result.orderSn.isNullOrEmpty()) && send.payType != 9) {
                        // This error is raised upstream of retryWhen, so RetryWithDelay receives
                        // it like any server failure.
                        Observable.error(ApiException("订单创建异常", 100001))
                    } else {
                        Observable.just(it)
                    }
                } else
                    Observable.error(ApiException(it.message, it.code))
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }


    //获取积分规则
    fun getIntegralRule(shopId: String): Observable<GetIntegralRuleBean> {
        return getApiSevice().getIntegralRule(shopId)
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS) {
                    Observable.just(it)
                } else
                    Observable.error(ApiException(it.message, it.code))
            }
            .retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
