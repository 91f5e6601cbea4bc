/*
 * Fetches the find-shop reply as an Observable that emits the FindShopBean only on a success code
 * and otherwise fails with an ApiException, with retry and scheduling applied after that check.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.FindShopBean
import io.reactivex.Observable

class FindShopModel:BaseModel(){

 fun getFindShop():Observable<FindShopBean>{

     return getApiSevice().findShop()
             .flatMap {
                 // Here the code is compared directly, without toInt.
                 if (it.code==ErrorStatus.SUCCESS){
                     Observable.just(it)
                 }else{
                     Observable.error(ApiException(it.message,it.code))
                 }
             }
             .retryWhen(RetryWithDelay())
             .compose(SchedulerUtils.ioToMain())

 }


}
