/*
 * Sends account-recovery requests and turns each reply into an Observable that emits the bean only
 * when its code equals ErrorStatus.SUCCESS, and otherwise fails with an ApiException carrying the
 * reply's message and code. Each chain then applies retryWhen(RetryWithDelay()) and the ioToMain
 * transformer, so a caller only subscribes.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.FindPasswordBean
import com.welbelix.mall.mvp.model.bean.GetOldPasswordBean
import com.welbelix.mall.mvp.model.bean.GetVfBean
import io.reactivex.Observable

class FindPasswordModel  :BaseModel(){
    fun  findPassword(account:String, password:String, rePassword:String,mobile:String,code:String, bizId:String,requestId:String): Observable<FindPasswordBean>
    {    val send=FindPasswordBean.Send(account, password, rePassword, mobile, code, bizId, requestId)
        return  getApiSevice().findPassword(send)
                .flatMap {
                    // The check sits inside flatMap so that a non-success reply becomes onError
                    // and reaches retryWhen below, the same way a transport error would.
                    if (it.code.toInt() == ErrorStatus.SUCCESS) {
                        Observable.just(it)
                    } else {
                        Observable.error(ApiException(it.message, it.code.toInt()))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }


    fun   getOldPassword(account:String,card:String,name:String):Observable<GetOldPasswordBean>{
        // This method uses the same success check and retry chain as findPassword, over a Send
        // built from account, card and name.
        var send=GetOldPasswordBean.Send(account,card,name)
        return getApiSevice().getOldPassword(send)
                .flatMap {
                    if (it.code.toInt() == ErrorStatus.SUCCESS) {
                        Observable.just(it)
                    } else {
                        Observable.error(ApiException(it.message, it.code.toInt()))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }


    // type is not used; the register code endpoint is always called
    fun getVfCode(account: String,type:Int):Observable<GetVfBean>{
        return getApiSevice().getVfcodeRegister(account)
                .flatMap {
                    if (it.code.toInt() == ErrorStatus.SUCCESS) {
                        Observable.just(it)
                    } else {
                        Observable.error(ApiException(it.message, it.code.toInt()))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())

    }




}
