/*
 * The view of a list presenter, which receives each loaded page through getListDataSuccess.
 */
package com.welbelix.baselib.base

interface ListView<T> : IBaseView {
    fun getListDataSuccess(list: MutableList<T>, type: String)
}
