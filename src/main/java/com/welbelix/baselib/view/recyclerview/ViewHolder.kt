/*
 * Caches child views by id and offers setters that fetch a view and set one property, for use in
 * CommonAdapter's bindData. The untyped getView has its own JVM name because both forms would
 * otherwise erase to the same getView(int) signature.
 */
package com.welbelix.baselib.view.recyclerview

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Row holder of CommonAdapter; views are looked up once and cached by id.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    /**
     * Views that are found are cached, so later calls skip findViewById. A wrong T is not caught
     * here, and the ClassCastException shows up where the caller uses the result.
     */
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /** The untyped form, chosen by Kotlin when a call gives no type. */
    @JvmName("getPlainView")
    fun getView(viewId: Int): View = getView<View>(viewId)

    fun setText(viewId: Int, text: CharSequence) {
        getView<TextView>(viewId).text = text
    }

    /** Takes a colour resource, not a colour value. */
    fun setTextColor(viewId: Int, @ColorRes colorRes: Int) {
        // ContextCompat resolves the colour resource through the row's context.
        getView<TextView>(viewId).setTextColor(ContextCompat.getColor(itemView.context, colorRes))
    }

    fun setViewVisibility(viewId: Int, visibility: Int) {
        getView<View>(viewId).visibility = visibility
    }

    fun setBackgroundResource(viewId: Int, @DrawableRes resId: Int) {
        getView<View>(viewId).setBackgroundResource(resId)
    }

    fun setImageResource(viewId: Int, @DrawableRes resId: Int) {
        getView<ImageView>(viewId).setImageResource(resId)
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener) {
        getView<View>(viewId).setOnClickListener(listener)
    }

    /** Click on the whole row. */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}
