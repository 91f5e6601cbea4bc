/*
 * Wraps one WebView that fills the frame, so hosts load URLs and forward onResume, onPause and
 * onDestroy without touching the WebView itself; after onDestroy it is detached and destroyed.
 */
package com.welbelix.mall.ui.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/** Holds a WebView that opens links in place, and passes the host's lifecycle on to it. */
class WebViewWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val webView: WebView = WebView(context)

    init {
        webView.webViewClient = WebViewClient()
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun loadUrl(url: String?) {
        webView.loadUrl(url)
    }

    fun onResume() {
        webView.onResume()
    }

    fun onPause() {
        webView.onPause()
    }

    fun onDestroy() {
        // Detached first so that the destroyed WebView is no longer part of the view tree.
        removeView(webView)
        webView.destroy()
    }
}
