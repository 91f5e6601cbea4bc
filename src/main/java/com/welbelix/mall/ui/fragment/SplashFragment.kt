/*
 * initData asks for the four permissions in NEED_PERMS only while AppBusManager records them as
 * not granted. @AfterPermissionGranted makes EasyPermissions call requestNeedPerms again once all
 * of them are granted for that request code. The granted branch then drives MainActivity: it
 * schedules the runnable, builds the tabs and switches fragments.
 */
package com.welbelix.mall.ui.fragment

import android.Manifest
import com.welbelix.baselib.fragment.BaseSimpleFragment
import com.welbelix.baselib.utils.AppBusManager
import com.welbelix.baselib.utils.AppContext
import com.welbelix.mall.R
import com.welbelix.mall.ui.MainActivity
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Covers MainActivity until the permissions it needs are granted; then records the grant, builds
 * the tabs once and lets MainActivity's runnable remove the splash. A refusal closes the app.
 */
class SplashFragment : BaseSimpleFragment() {

    override fun layoutContentId(): Int = R.layout.fragment_splash

    override fun lazyLoad() {
    }

    override fun initListener() {
    }

    override fun initData() {
        // With the grant already recorded, MainActivity.initView has built the tabs itself.
        if (!AppBusManager.isHasNeedPerms()) {
            requestNeedPerms()
        }
    }

    /**
     * Called directly from initData, and again by EasyPermissions after every permission of this
     * request code is granted.
     */
    @AfterPermissionGranted(MainActivity.RC_READ_AND_WRITE_EXTERNAL_STORAGE)
    private fun requestNeedPerms() {
        // All four permissions must be held; if any one is missing, all of them are requested.
        if (EasyPermissions.hasPermissions(activity!!, *NEED_PERMS)) {
            AppBusManager.setHasNeedPerms(true)
            // The cast throws ClassCastException if the host is not MainActivity.
            val main = activity as MainActivity
            // Fires after 1000 ms, and only after initTab and switchFragment below have already
            // run on this thread.
            AppContext.getInstance().mainHandler.postDelayed(main.runnable, 1000)
            main.initTab()
            main.switchFragment()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.splash_perms_rationale), MainActivity.RC_READ_AND_WRITE_EXTERNAL_STORAGE, *NEED_PERMS)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // Any denial for this fragment's request finishes the host activity.
        activity?.finish()
    }

    companion object {
        private val NEED_PERMS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
