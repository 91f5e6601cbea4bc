/*
 * Runs the camera while the screen is in the foreground and tries to decode every frame it
 * delivers. isSearching is the shared gate: it is set once a code is posted, and it makes onFrame
 * drop frames until onSearchResultEvent reports the product as unknown.
 */
package com.welbelix.mall.ui.activity

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.welbelix.baselib.activity.BaseTitleBarSimpleActivity
import com.welbelix.mall.R
import com.welbelix.mall.listener.ScanResultEvent
import com.welbelix.mall.listener.SearchResultEvent
import device.camera.CameraSource
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Decodes the camera's frames; a barcode found goes out as a ScanResultEvent, and decoding waits
 * for the SearchResultEvent of its look-up: a known product closes the scanner, an unknown one
 * lets it scan again.
 */
class ScanActivity : BaseTitleBarSimpleActivity(), CameraSource.FrameListener {

    private val reader = MultiFormatReader()
    private var isSearching = false

    override fun layoutContentId() = R.layout.activity_scan

    override fun initView() {
        super.initView()
        titleView.text = getString(R.string.scan_barcode)
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The camera is opened in onResume and closed in onPause, so it is held only while this
        // screen is visible.
        CameraSource.open(this)
    }

    override fun onPause() {
        CameraSource.close(this)
        super.onPause()
    }

    override fun onFrame(frame: Bitmap) {
        // Frames that arrive during a look-up are skipped entirely, so each code is sent only
        // once.
        if (isSearching) return
        // One int per pixel: a 640 by 480 frame needs 307200 entries, filled row by row with a
        // stride equal to the frame width.
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val barcode = try {
            reader.decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))).text
        } catch (e: ReaderException) {
            // A ReaderException means no barcode was found in this frame, so the next frame is
            // tried.
            return
        } finally {
            // Runs after both outcomes, so the reader carries no state from this frame into the
            // next.
            reader.reset()
        }
        isSearching = true
        EventBus.getDefault().post(ScanResultEvent().apply { result = barcode })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchResultEvent(event: SearchResultEvent) {
        if (event.isEmpty) {
            isSearching = false
        } else {
            finish()
        }
    }
}
