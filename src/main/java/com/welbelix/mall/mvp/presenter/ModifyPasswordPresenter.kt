/*
 * Checks a password change on the device, then sends it to the server through ModifyPasswordModel.
 * checkPassword returns false after showing exactly one toast, so a caller can stop before
 * modifyPassword is reached. modifyPassword follows the usual flow: showLoading, subscribe, then
 * the view callback or showError, closing with dismissLoading.
 */
package com.welbelix.mall.mvp.presenter

import android.content.Context
import com.welbelix.baselib.base.BasePresenter
import com.welbelix.baselib.net.exception.ErrorStatus
import com.welbelix.baselib.net.exception.ExceptionHandle
import com.welbelix.baselib.utils.ValidateUtils
import com.welbelix.mall.R
import com.welbelix.mall.mvp.contract.ModifyPasswordContract
import com.welbelix.mall.mvp.model.ModifyPasswordModel
import com.welbelix.mall.utils.MallUtils

class ModifyPasswordPresenter : BasePresenter<ModifyPasswordContract.View>(), ModifyPasswordContract.Presenter {

    private val model by lazy { ModifyPasswordModel() }

    /** The new password must be 6 to 16 letters or digits and equal the repeated one; the first failure toasts. */
    fun checkPassword(context: Context, oldPwd: String, newPwd: String, rePwd: String): Boolean {
        // Format is tested before the match, so a new "abc" repeated as "abd" still gets the
        // format toast, because 3 characters fall outside 6 to 16. "abc_1234" fails as well, since
        // the underscore is neither a letter nor a digit.
        if (!ValidateUtils.validatePassword(newPwd, "^[A-Za-z0-9]{6,16}$")) {
            MallUtils.showToast("新密码为6-16位字母或数字", context)
            return false
        }
        if (newPwd != rePwd) {
            MallUtils.showToast(context.getString(R.string.two_password_not_same), context)
            return false
        }
        return true
    }

    fun modifyPassword(oldPwd: String, newPwd: String, rePwd: String, type: String = "/platform/user/changePwd") {
        checkViewAttached()
        mRootView?.showLoading(type)
        addSubscription(model.modifyPassword(oldPwd, newPwd, rePwd).subscribe({
            // The view receives the whole reply object, not only its result field.
            mRootView?.modifyPasswordSuccess(it)
            mRootView?.dismissLoading(ErrorStatus.SUCCESS_MSG, ErrorStatus.SUCCESS, type)
        }, {
            ExceptionHandle.handleException(it)
            mRootView?.showError(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
            mRootView?.dismissLoading(ExceptionHandle.errorMsg, ExceptionHandle.errorCode, type)
        }))
    }
}
