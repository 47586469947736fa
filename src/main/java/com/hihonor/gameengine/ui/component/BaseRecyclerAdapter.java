/*
 * Base list adapter that owns a list and the activity it was built with, exposed as public fields.
 * getItemCount treats a null list as empty. getItem returns null for any position out of range.
 * Subclasses can hook beforeSetDataNotify, which runs between swapping the list and the full
 * refresh.
 */
package com.hihonor.gameengine.ui.component;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 基础适配器类
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public BaseRecyclerAdapter(@NonNull Activity context) {
        // Starts with a null list, which counts as zero items until setData is called.
        this(context, null);
    }

    public BaseRecyclerAdapter(@NonNull Activity context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public Activity mContext;

    /**
     * The list is stored by reference, not copied, so outside changes show up only after a notify
     * call.
     */
    public List<T> mData;

    public List<T> getData() {
        return mData;
    }

    /**
     * 根据position获得数据的某element
     *
     * @param position position
     * @return T
     */
    public T getItem(int position) {
        // Gives null for an empty list, a negative position, or one at or past the size; for
        // example, size 3 with position 3 gives null.
        if (getItemCount() == 0 || position >= getItemCount() || position < 0) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * 一个无实质内容的方法，用于子类自行实现
     */
    public void beforeSetDataNotify() {
    }

    /**
     * 设置Data，重新进行视图渲染
     *
     * @param data 数据变化
     */
    public void setData(List<T> data) {
        mData = data;
        // Runs after mData is replaced, so the hook sees the new list before notifyDataSetChanged
        // rebinds rows.
        beforeSetDataNotify();

        notifyDataSetChanged();
    }
}
