/*
 * Lists plain strings, one row each, shown unchanged in tvTest.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R

class UpdateContentAdapter(mContext: Context, list: ArrayList<String>, layoutId: Int = R.layout.item_update_content) :
        CommonAdapter<String>(mContext, list, layoutId) {
    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        holder.setText(R.id.tvTest, "$data")
    }
}
