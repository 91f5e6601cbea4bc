/*
 * Loads a member's details and a shop's member level list, submits edited member details, and
 * checks phone and password input locally with a toast for the first failed rule. Each network
 * method runs in the same order: check the view is attached, show loading under a type tag,
 * subscribe to the model's observable, and report success or error to the view before dismissing
 * loading. The disposable from each request is then registered through addSubscription.
 */
package com.welbelix.mall.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.baselib.utils.ValidateUtils
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.MemberEditContract
import com.welbelix.mall.mvp.model.MemberEditModel
import com.welbelix.mall.utils.MallUtils
import io.reactivex.functions.Consumer

class MemberEditPresenter : BasePresenter<MemberEditContract.View>(), MemberEditContract.Presenter {
    private val model by lazy { MemberEditModel() }

    /**
     * The type default is only a tag, and the same value goes to showLoading, showError and
     * dismissLoading for this request.
     */
    fun editMemberInfo(cardNo: String?, shopId: String?, name: String,
                       gender: String, birthday: String, password: String?,
                       rePassword: String?, type: String = "/platform/shpMember/updateMember") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.editMemberInfo(cardNo, shopId, name,gender, birthday, password, rePassword).subscribe(Consumer{
            mRootView?.onEditMemberInfoSuccess()
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, Consumer{
            // Arguments evaluate left to right, so handleException runs on the error before
            // ExceptionHandle.errorCode is read.
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
            // Loading is dismissed on both paths, and here both pass the success message and code.
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        })
        addSubscription(disposable)
    }

    fun checkPhone(mContext: Context, mobile: String): Boolean {
        if (!ValidateUtils.validatePhoneNo(mobile)) {
            MallUtils.showToast(mContext.getString(R.string.phone_format_error), mContext)
            return false
        }
        return true
    }

    /**
     * Stops at the first failed rule: both fields present, each exactly six digits, then equal.
     * For example, "12345" fails the format check, while "123456" and "123457" pass it but fail
     * the equality check.
     */
    fun checkPassword(mContext: Context, password: String?, rePassword: String?): Boolean {
        if (TextUtils.isEmpty(password)) {
            MallUtils.showToast("请输入会员密码", mContext)
            return false
        }
        if (TextUtils.isEmpty(rePassword)) {
            MallUtils.showToast("请再次输入会员密码", mContext)
            return false
        }
        // TextUtils.isEmpty counts null as empty, so both values are non-null here and the !!
        // cannot throw.
        if (!ValidateUtils.validatePassword(password!!, "^\\d{6}$")) {
            MallUtils.showToast("会员密码6位数字", mContext)
            return false
        }
        if (!ValidateUtils.validatePassword(rePassword!!, "^\\d{6}$")) {
            MallUtils.showToast("会员确认密码6位数字", mContext)
            return false
        }
        if (password != rePassword) {
            MallUtils.showToast(mContext.getString(R.string.two_password_not_same), mContext)
            return false
        }
        return true
    }

    fun getMemberInfo(cardNo: String, type: String = "/platform/shpMember/memberInfo") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getMemberInfo(cardNo).subscribe(Consumer {
            mRootView?.onGetMemberInfoSuccess(it.result)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, Consumer{
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        })
        addSubscription(disposable)
    }

    fun getMemberLevelList(shopId: String, type: String = "/platform/shpMember/levelList/{shopId}") {
        checkViewAttached()
        mRootView?.showLoading(type)
        val disposable = model.getMemberLevelList(shopId).subscribe(Consumer {
            mRootView?.onGetMemberLevelListSuccess(it.result)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, Consumer{
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode, type)
            // This error path dismisses loading with the handled error message and code, not the
            // success values.
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        })
        addSubscription(disposable)
    }
}
