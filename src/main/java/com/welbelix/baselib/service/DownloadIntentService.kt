/*
 * Saves the file at a URL to local storage on the service's worker thread.
 */
package com.welbelix.baselib.service

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Environment
import java.io.File
import java.net.URL

/**
 * Downloads the file at the intent's URL extra into the app's download folder, one intent at a
 * time, in the background.
 */
class DownloadIntentService : IntentService("DownloadIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra(URL_EXTRA) ?: return
        // Falls back to internal storage when external storage is unavailable.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
        // Named after the URL's last path segment; an existing file with that name is overwritten.
        val file = File(dir, Uri.parse(url).lastPathSegment ?: "download")
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    }

    companion object {
        const val URL_EXTRA = "url"
    }
}
