/*
 * Sends a password change built from the old password, the new one and its repeat. Any response
 * whose code is not ErrorStatus.SUCCESS becomes an ApiException before the retry and scheduling
 * steps.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.ModifyPasswordBean

import io.reactivex.Observable

/**
 *  文件名：ModifyPasswordModel
 */
class ModifyPasswordModel : BaseModel() {
    /**
     * 修改密码
     */
    fun modifyPassword(oldPwd:String,newPwd:String,rePwd:String): Observable<ModifyPasswordBean> {
        // The three strings go into ModifyPasswordBean.Send as given, and this method never
        // compares newPwd with rePwd.
        return apiSevice.modifyPassword(ModifyPasswordBean.Send(oldPwd,newPwd,rePwd))
                .flatMap { e ->
                    if (e.code == ErrorStatus.SUCCESS) {
                        Observable.just(e)
                    } else {
                        Observable.error(ApiException(e.message, e.code))
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }
}
