/*
 * Switches a FrameLayout between content, loading, empty and error by toggling child visibility.
 * The loading and message views are created on first use and added as extra children, and every
 * other child counts as content. Loading lies over the content, while empty and error hide it, so
 * showContent is the way back from a message.
 */
package com.welbelix.baselib.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.welbelix.mall.R

/**
 * Holds a screen's content and shows over it a loading indicator, or in its place an empty or
 * error message; a tap on the message calls onRetryClickListener.
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Read when the message is tapped, so it can be set or changed at any time.
     */
    var onRetryClickListener: View.OnClickListener? = null

    private var loadingView: ProgressBar? = null
    private var messageView: TextView? = null

    fun showContent() {
        setContentVisibility(View.VISIBLE)
        messageView?.visibility = View.GONE
        dismissLoading()
    }

    fun showLoading() {
        // Created only on the first call; bringToFront then keeps it above content added later.
        val view = loadingView ?: ProgressBar(context).also {
            loadingView = it
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        view.visibility = View.VISIBLE
        view.bringToFront()
    }

    fun dismissLoading() {
        loadingView?.visibility = View.GONE
    }

    fun showEmpty() {
        showMessage(R.string.ui_empty)
    }

    fun showError() {
        showMessage(R.string.ui_error_retry)
    }

    private fun showMessage(textRes: Int) {
        // Loading is hidden first, so a message never shows with the spinner on top.
        dismissLoading()
        setContentVisibility(View.GONE)
        // The message view fills the whole layout with a white background, covering the content
        // area.
        val view = messageView ?: TextView(context).also {
            messageView = it
            it.gravity = Gravity.CENTER
            it.setBackgroundColor(Color.WHITE)
            it.setTextColor(0xFF666666.toInt())
            it.setOnClickListener { v -> onRetryClickListener?.onClick(v) }
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        view.setText(textRes)
        view.visibility = View.VISIBLE
    }

    private fun setContentVisibility(visibility: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Identity checks leave out the two status views; all content children get the same
            // visibility, so a child a caller had hidden is shown again by showContent.
            if (child !== loadingView && child !== messageView) child.visibility = visibility
        }
    }
}
