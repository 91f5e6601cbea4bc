package com.welbelix.mall.mvp.presenter

import com.welbelix.baselib.base.BasePresenter
import com.welbelix.mall.mvp.contract.MyInfoContract

/** MyInfo2Activity requests nothing through it; the screen reads MallBusManager.user. */
class MyInfoPresenter : BasePresenter<MyInfoContract.View>(), MyInfoContract.Presenter
