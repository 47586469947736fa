package org.brivirel.gamecenter.adapterhelper.dragswipe.listener;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for swiping an item. Only the start callback may receive a null holder. The moving
 * callback gets raw offsets rather than a position.
 */
public interface OnItemSwipeListener {

    /**
     * 当划出 item 的时候
     *
     * @param viewHolder 移动的ViewHolder
     * @param pos        位置
     * @param direction  划出方向
     */
    void onItemSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int pos, int direction);

    /**
     * 划动过程中
     *
     * @param canvas          画布
     * @param viewHolder      当前滑动的ViewHolder
     * @param dX              水平方向的偏移
     * @param dY              垂直方向的偏移
     * @param isCurrentlyActive 是否处于拖拽状态
     */
    void onItemSwipeMoving(@NonNull Canvas canvas, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);

    /**
     * 当开始划动item时
     *
     * @param viewHolder 划动的ViewHolder
     * @param pos        位置
     */
    void onItemSwipeStart(@Nullable RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * 当停止划动
     *
     * @param viewHolder 划动结束的ViewHolder
     * @param pos        位置
     */
    void onItemSwipeEnd(@NonNull RecyclerView.ViewHolder viewHolder, int pos);
}
