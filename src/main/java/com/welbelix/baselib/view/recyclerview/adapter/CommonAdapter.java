/*
 * Base RecyclerView adapter: subclasses implement bindData, and this class handles row creation,
 * view types and the count. With a MultipleType, getItemViewType returns the layout id and
 * onCreateViewHolder inflates that id directly; otherwise every row uses mLayoutId. mData is the
 * list handed in, not a copy.
 */
package com.welbelix.baselib.view.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welbelix.baselib.utils.LogTools;
import com.welbelix.baselib.view.recyclerview.MultipleType;
import com.welbelix.baselib.view.recyclerview.ViewHolder;

import java.util.ArrayList;

/**
 * Adapter over mData with one row layout, or a layout per row chosen by a MultipleType
 * (whose layout id is then the view type). Written in Java so that logTools also reads as getLogTools().
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public Context mContext;
    /**
     * Shared with the caller, and setData clears and refills this same list.
     */
    public ArrayList<T> mData;
    private int mLayoutId;
    private MultipleType<? super T> mTypeSupport;
    /**
     * Tagged with the concrete subclass's simple name, since getClass runs on the subclass
     * instance.
     */
    private final LogTools logTools = new LogTools(getClass().getSimpleName());

    public CommonAdapter(Context mContext, ArrayList<T> data, int layoutId) {
        this.mContext = mContext;
        this.mData = data;
        this.mLayoutId = layoutId;
    }

    public CommonAdapter(Context mContext, ArrayList<T> data, MultipleType<? super T> typeSupport) {
        this.mContext = mContext;
        this.mData = data;
        this.mTypeSupport = typeSupport;
    }

    public abstract void bindData(@NonNull ViewHolder holder, T data, int position);

    public LogTools getLogTools() {
        return logTools;
    }

    /** Replaces the rows with the given list. */
    public void setData(ArrayList<T> list) {
        // Passing mData itself would clear it before addAll and leave it empty.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mTypeSupport != null) {
            return mTypeSupport.getLayoutId(mData.get(position), position);
        }
        // Without a MultipleType the view type is the default 0, and every row is inflated from
        // mLayoutId.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = mTypeSupport != null ? viewType : mLayoutId;
        // attachToRoot false lets RecyclerView add the row itself while parent still supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
