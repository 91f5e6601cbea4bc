package com.welbelix.baselib.base

/** A presenter whose view shows a list of T. */
open class ListPresenter<T, V : ListView<T>> : BasePresenter<V>()
