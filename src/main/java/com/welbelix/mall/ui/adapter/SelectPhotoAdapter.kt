/*
 * Shows the photo-source choices as rows and reports the tapped SelectPhotoBean to the listener
 * set through setOnItemClickListener. The constructor gives the base class a copy of the caller's
 * list, and init then appends the three fixed choices to mData.
 */
package com.welbelix.mall.ui.adapter

import android.content.Context
import android.view.View

import com.welbelix.baselib.view.recyclerview.ViewHolder
import com.welbelix.baselib.view.recyclerview.adapter.CommonAdapter
import com.welbelix.mall.R
import com.welbelix.mall.mvp.model.bean.SelectPhotoBean

/**
 * 头像来源：0 拍照，1 相册，2 取消
 */
class SelectPhotoAdapter(mContext: Context, list: MutableList<SelectPhotoBean>, layoutId: Int = R.layout.item_select_photo)
    : CommonAdapter<SelectPhotoBean>(mContext, ArrayList(list), layoutId) {

    private var onItemClickListener: OnItemClickListener? = null

    init {
        // Each choice carries its own id, so the listener identifies a choice by that id whatever
        // row it ends up in.
        mData.add(SelectPhotoBean(0, mContext.getString(R.string.select_photo_camera)))
        mData.add(SelectPhotoBean(1, mContext.getString(R.string.select_photo_album)))
        mData.add(SelectPhotoBean(2, mContext.getString(R.string.ui_cancel)))
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun bindData(holder: ViewHolder, data: SelectPhotoBean, position: Int) {
        holder.setText(R.id.tv_name, data.content)
        // Reports the whole bean, so the listener decides by its id rather than by row position.
        holder.setOnItemClickListener(View.OnClickListener {
            onItemClickListener?.onClick(data)
        })
    }

    interface OnItemClickListener {
        fun onClick(item: SelectPhotoBean)
    }
}
