/*
 * Small Android helpers: a short toast, and the last known location, which is null without the
 * fine location permission.
 */
package com.welbelix.mall.utils

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.Toast
import pub.devrel.easypermissions.EasyPermissions

object MallUtils {
    fun showToast(message: String, context: Context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The device's last known location, once the location permission is granted. */
    fun lastKnownLocation(context: Context): Location? {
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Providers are tried in the order getProviders returns them; the result is null when none
        // has a fix.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull()
    }
}
