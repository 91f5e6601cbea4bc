/*
 * Sends address changes to the API, either updating an existing address by id or adding a new one.
 * Both methods pack their arguments into a Send bean. Each then raises a non-success response code
 * as an ApiException with the server message and code, which RetryWithDelay may retry. The result
 * is passed through SchedulerUtils.ioToMain.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.AddNewAddressBean
import com.welbelix.mall.mvp.model.bean.UpdateAddressBean
import io.reactivex.Observable

class EditAddressModel : BaseModel() {

    /**
     * Arguments go positionally into UpdateAddressBean.Send, so any change to that constructor's
     * parameter order must be matched here. Otherwise values land in the wrong fields without a
     * compile error, since most of them are Strings. isDefult is sent as an Int flag.
     */
    fun editAddress(id: String, receive: String, province: String, city: String, area: String, location: String, address: String,
                  mobile: String, isDefult: Int, longitude: String, latitude: String) : Observable<UpdateAddressBean> {
        return getApiSevice().editAddress(UpdateAddressBean.Send(id, receive, province, city, area, location, address, mobile, isDefult, longitude, latitude))
                .flatMap {
                    when {
                        it.code == ErrorStatus.SUCCESS -> Observable.just(it)
                        else -> Observable.error(with(ApiException(
                                it.message,
                                it.code)) {
                            this
                        })
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * This takes the same fields as editAddress but without an id. They go positionally into
     * AddNewAddressBean.Send, so its parameter order must match. A failed code is raised before
     * retryWhen, so RetryWithDelay decides whether the add request is sent again.
     */
    fun addNewAddress(receive: String, province: String, city: String, area: String, location: String, address: String,
                    mobile: String, isDefult: Int, longitude: String, latitude: String) : Observable<AddNewAddressBean> {
        return getApiSevice().addNewAddress(AddNewAddressBean.Send(receive, province, city, area, location, address, mobile, isDefult, longitude, latitude))
                .flatMap {
                    when {
                        it.code == ErrorStatus.SUCCESS -> Observable.just(it)
                        else -> Observable.error(with(ApiException(
                                it.message,
                                it.code)) {
                            this
                        })
                    }
                }
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }
}
