/*
 * Builds a QR image with ZXing, draws an optional logo over its centre and caches the result as a
 * PNG, so callers get a file path rather than a Bitmap.
 */
package com.welbelix.baselib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.File

object QRCodeUtil {

    /**
     * Encodes content into a widthPix x heightPix QR image, with logo (if any) drawn in the middle
     * at a fifth of the width, saves it as a PNG in the cache and returns the file's path.
     */
    fun getQrImagePath(context: Context, content: String, widthPix: Int, heightPix: Int, logo: Bitmap?): String {
        // Error correction H is the highest QR level, which keeps the code readable while the logo
        // covers its middle; MARGIN 1 keeps the quiet zone to one module.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)
        val w = matrix.width
        val h = matrix.height
        val pixels = IntArray(w * h) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
        // A bitmap created from a pixel array is immutable, so it is copied as mutable before a
        // Canvas can draw on it.
        val bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            // With w 500 the logo box is 100 px square from (200, 200) to (300, 300), and the logo
            // is scaled to fill it.
            val size = w / 5
            val left = (w - size) / 2
            val top = (h - size) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + size, top + size), null)
        }
        // The name depends only on the content hash, the size and the logo flag, so repeated calls
        // with the same values overwrite the same file.
        val file = File(context.cacheDir, "qr_${content.hashCode()}_${widthPix}x${heightPix}_${logo != null}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
