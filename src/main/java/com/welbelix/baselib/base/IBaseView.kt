/*
 * Implemented by the base screens, which route these calls to their status view and refresh
 * layouts.
 */
package com.welbelix.baselib.base

/**
 * What every view of a presenter offers; `type` tells which request a call belongs to.
 */
interface IBaseView {
    fun showLoading(type: String)

    fun dismissLoading(errorMsg: String, errorCode: Int, type: String)

    fun showError(errorMsg: String, errorCode: Int, type: String)
}
