/*
 * onDraw clips the canvas to a circle centred in the view, lets the ImageView draw, then restores
 * the canvas.
 */
package com.welbelix.mall.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/** An ImageView drawn inside the largest circle that fits it, whatever the drawable. */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        // Rebuilt each draw, so size changes are followed. For example, 120×80 gives radius 40
        // centred at (60, 40).
        clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
