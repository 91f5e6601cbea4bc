/*
 * The mark is the platform clear icon, set as the end compound drawable. updateClearMark
 * recomputes it after each text change and each focus change. onTouchEvent treats a release over
 * the mark as a clear.
 */
package com.welbelix.mall.ui.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

/** An EditText that shows a clear mark at its end while focused and not empty; a tap on it clears the text. */
class ClearableEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearMark()
            }
        })
        // setOnFocusChangeListener keeps one listener, so a listener set later on this view
        // replaces this one and the mark stops following focus.
        setOnFocusChangeListener { _, _ -> updateClearMark() }
    }

    private fun updateClearMark() {
        // 0 removes the drawable.
        val mark = if (hasFocus() && !text.isNullOrEmpty()) android.R.drawable.ic_menu_close_clear_cancel else 0
        setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the right drawable. The tap zone is totalPaddingRight measured from the right
        // edge, so width 300 and totalPaddingRight 60 clear on a release at x ≥ 240.
        val mark = compoundDrawables[2]
        if (mark != null && event.action == MotionEvent.ACTION_UP && event.x >= width - totalPaddingRight) {
            // setText fires afterTextChanged, which hides the mark again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
