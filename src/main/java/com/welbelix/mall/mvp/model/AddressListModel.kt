/*
 * Loads addresses under a parent id and deletes an address by id. Each method returns an
 * Observable that emits the reply on ErrorStatus.SUCCESS and otherwise errors with an ApiException
 * holding the server's message and code.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.Address
import com.welbelix.mall.mvp.model.bean.DeleteAddressBean
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import io.reactivex.Observable

/**
 * AddressListModel
 */
class AddressListModel : BaseModel() {
    /**
     * 获取地址列表
     */
    fun getAddressList(
        parentId: String
    ): Observable<GetResultListBean<Address>> {
        // On success the whole GetResultListBean wrapper is emitted, not the bare list of Address.
        return apiSevice.getAddressList(parentId).flatMap {
            if (it.code.toInt() == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code.toInt()))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除地址
     */
    fun deleteAddress(
        id: String
    ): Observable<DeleteAddressBean> {
        return apiSevice.deleteAddress(id).flatMap {
            // This reply's code is compared as-is, without the toInt() used in getAddressList.
            if (it.code == ErrorStatus.SUCCESS) {
                Observable.just(it)
            } else {
                Observable.error(ApiException(it.message, it.code))
            }
        }.retryWhen(RetryWithDelay())
            .compose(SchedulerUtils.ioToMain())
    }
}
