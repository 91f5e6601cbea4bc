/*
 * Saves or loads member data: one method either updates an existing member or creates a new one,
 * and two others fetch a member's info by card number and the member levels of a shop. Every
 * request shares one pipeline, in which a response code other than ErrorStatus.SUCCESS becomes an
 * ApiException before RetryWithDelay and SchedulerUtils.ioToMain are applied.
 */
package com.welbelix.mall.mvp.model

import android.text.TextUtils
import com.welbelix.baselib.net.exception.ApiException
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.rx.scheduler.SchedulerUtils
import com.welbelix.mall.listener.RetryWithDelay
import com.welbelix.mall.mvp.model.bean.EditMemberInfoBean
import com.welbelix.mall.mvp.model.bean.GetMemberInfoBean
import com.welbelix.mall.mvp.model.bean.GetResultListBean
import com.welbelix.mall.mvp.model.bean.MemberLevel
import io.reactivex.Observable

class MemberEditModel : BaseModel() {

    fun editMemberInfo(cardNo: String?, shopId: String?, name: String, gender: String, birthday: String, password: String?, rePassword: String?): Observable<EditMemberInfoBean> {

        // TextUtils.isEmpty is true for both null and an empty string, so cardNo "A1" goes to
        // editMemberInfo, while null or "" falls through to addMember.
        if (!TextUtils.isEmpty(cardNo)) {
            return apiSevice
                    .editMemberInfo(EditMemberInfoBean.Send(cardNo, shopId, name, gender, birthday, password, rePassword))
                    .flatMap({ t ->
                        if (t.code == ErrorStatus.SUCCESS) Observable.just(t)
                        else Observable.error(ApiException(t.message, t.code))
                    })
                    .retryWhen(RetryWithDelay())
                    .compose(SchedulerUtils.ioToMain())
        }

        // The add path sends the same EditMemberInfoBean.Send fields, including the null or empty
        // cardNo, and its result is also typed as EditMemberInfoBean.
        return apiSevice
                .addMember(EditMemberInfoBean.Send(cardNo, shopId, name, gender, birthday, password, rePassword))
                .flatMap({ t ->
                    if (t.code == ErrorStatus.SUCCESS) Observable.just(t)
                    else Observable.error(ApiException(t.message, t.code))
                })
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    fun getMemberInfo(cardNo: String): Observable<GetMemberInfoBean> {

        return apiSevice
                .getMemberInfo(cardNo)
                .flatMap({ t ->
                    if (t.code == ErrorStatus.SUCCESS) Observable.just(t)
                    else Observable.error(ApiException(t.message, t.code))
                })
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Same request as MemberJoinModel.getMemberLevelList, keyed by shop id.
     */
    fun getMemberLevelList(shopId: String): Observable<GetResultListBean<MemberLevel>> {

        return apiSevice
                .getMemberLevelList(shopId)
                .flatMap({ t ->
                    if (t.code == ErrorStatus.SUCCESS) Observable.just(t)
                    else Observable.error(ApiException(t.message, t.code))
                })
                .retryWhen(RetryWithDelay())
                .compose(SchedulerUtils.ioToMain())
    }

}
