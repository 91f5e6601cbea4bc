/*
 * Loads the level-2 city list and offers it two ways: raw through getCityList, or wrapped in
 * CNPinyin, sorted and headed by a placeholder row through getCities. Both go through cityList, so
 * they share its success check and its retry.
 */
package com.welbelix.mall.mvp.model

import com.welbelix.baselib.listener.RetryWithDelay
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.mvp.model.bean.City
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.cn.CNPinyin
import io.reactivex.Observable

class SelectCityModel : BaseModel() {

    /** The cities sorted by pinyin, after a first row that CityAdapter shows as the hot cities. */
    fun getCities(): Observable<GetResultListBean<CNPinyin<City>>> = cityList()
        .map { bean ->
            val list = ArrayList(bean.result.map { CNPinyin(it) }.sorted())
            // The row is inserted after sorting, so it stays at index 0 instead of being placed by
            // its own pinyin.
            list.add(0, CNPinyin(City("", "", "", "热门城市")))
            // The reply's code and message are copied over, so callers see the same status that
            // getCityList would give.
            GetResultListBean(bean.code, bean.message, list)
        }
        .compose(SchedulerUtils.ioToMain())

    fun getCityList(): Observable<GetResultListBean<City>> = cityList().compose(SchedulerUtils.ioToMain())

    /** Level 2: the prefecture-level cities. */
    private fun cityList(): Observable<GetResultListBean<City>> = apiSevice.getCityList(2)
        .flatMap {
            // The check comes before retryWhen, so a reply with a failing code is handed to
            // RetryWithDelay just like a network error.
            if (it.code == ErrorStatus.SUCCESS) Observable.just(it) else Observable.error(ApiException(it.message, it.code))
        }
        .retryWhen(RetryWithDelay())
}
