/*
 * A sticky-header decoration asks an adapter for a header id at each adapter position. It also has
 * the adapter create and bind a header holder of type T for a given child position.
 */
package com.welbelix.mall.ui.adapter.stickyheader

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * An adapter that groups its rows under headers: rows with the same header id share one header.
 */
interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
    fun getHeaderId(childAdapterPosition: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup?): T

    fun onBindHeaderViewHolder(holder: T?, childAdapterPosition: Int)
}
