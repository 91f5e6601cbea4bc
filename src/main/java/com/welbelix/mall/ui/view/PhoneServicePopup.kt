package com.welbelix.mall.ui.view

import android.app.Activity
import com.welbelix.mall.R

/** The terms shown on first start; its host wires the links and buttons. */
class PhoneServicePopup(activity: Activity) : ActivityPopupWindow(activity, R.layout.popup_phone_service)
