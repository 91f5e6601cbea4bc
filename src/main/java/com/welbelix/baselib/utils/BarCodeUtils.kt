/*
 * Renders text as a black-and-white CODE_128 Bitmap through ZXing's bit matrix.
 */
package com.welbelix.baselib.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

object BarCodeUtils {

    /** A CODE_128 barcode of content, or null when it cannot be encoded. */
    fun createBarcode(content: String, width: Int, height: Int): Bitmap? = try {
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height)
        val w = matrix.width
        // The fill is row-major: index it maps to x = it % w and y = it / w, so with w 200 index
        // 450 is pixel (50, 2).
        val pixels = IntArray(w * matrix.height) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
        Bitmap.createBitmap(pixels, w, matrix.height, Bitmap.Config.ARGB_8888)
    } catch (e: WriterException) {
        null
    } catch (e: IllegalArgumentException) {
        // An IllegalArgumentException from encoding or from bitmap creation also gives null
        // instead of a crash.
        null
    }
}
