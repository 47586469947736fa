package org.brivirel.gamecenter.adapterhelper.dragswipe.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:监听item拖动
 */
public interface OnItemDragListener {
    /**
     * 当item拖动时
     *
     * @param viewHolder       拖动的ViewHolder
     * @param pos              拖动位置
     * @param targetViewHolder 目标ViewHolder
     * @param targetPos        目标位置
     */
    void onItemDragMoving(@NonNull RecyclerView.ViewHolder viewHolder, int pos, @NonNull RecyclerView.ViewHolder targetViewHolder, int targetPos);

    /**
     * 当开始拖动item时
     *
     * @param viewHolder 拖动的ViewHolder
     * @param pos        位置
     */
    void onItemDragStart(@Nullable RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * 当停止拖动
     *
     * @param viewHolder 拖动结束的ViewHolder
     * @param pos        位置
     */
    void onItemDragEnd(@NonNull RecyclerView.ViewHolder viewHolder, int pos);
}
