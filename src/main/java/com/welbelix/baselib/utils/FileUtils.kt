/*
 * Saves a bitmap to app-specific storage so it can be shared.
 */
package com.welbelix.baselib.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object FileUtils {

    /** Writes the bitmap as a PNG into the app's files and returns its path; each call overwrites the last. */
    fun saveBitmapFile(context: Context, bitmap: Bitmap): String {
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files dir is used.
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, "share.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
