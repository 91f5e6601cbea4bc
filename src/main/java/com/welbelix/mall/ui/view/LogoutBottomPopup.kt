package com.welbelix.mall.ui.view

import android.app.Activity
import com.welbelix.mall.R

/** Log out or cancel; its host wires both. */
class LogoutBottomPopup(activity: Activity) : ActivityPopupWindow(activity, R.layout.popup_logout_bottom)
