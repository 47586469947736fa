/*
 * Sets item spacing for a grid RecyclerView with a fixed span count, so every column gap comes out
 * equal. The left and right offsets are split from columnSpacing by column index, then mirrored in
 * right-to-left locales. Items past the first row also get rowSpacing on top. When the last
 * adapter item is full-span in a StaggeredGridLayoutManager, it gets zero offsets instead.
 */
package org.brivirel.game.menubar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hihonor.gameengine.common.utils.LocaleUtil;

import unnamed.LogHelper;

public class GameInfoGridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private String tag = GameInfoGridItemDecoration.class.getSimpleName();
    private int rowSpacing;
    private int columnSpacing;

    public GameInfoGridItemDecoration(int spanCount, int verticalSpacing,
                                      int horizontalSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = verticalSpacing;
        this.columnSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes items fill columns in order, so the column is the position modulo the span
        // count.
        final int columnIndex = position % spanCount;
        // Stays true except when the last item is full-span, in which case all offsets are zeroed
        // below.
        boolean isLastPosition = true;
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams
                    && ((StaggeredGridLayoutManager.LayoutParams) layoutParams).isFullSpan()) {
                isLastPosition = false;
            }
        }
        if (!isLastPosition) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            return;
        }
        // With 3 columns and spacing 30, the offsets (left, right) come out as (0, 20), (10, 10)
        // and (20, 0), so each gap adds up to 30 and each item loses 20.
        outRect.left = (columnIndex * columnSpacing) / spanCount;
        outRect.right =
                columnSpacing - (columnIndex + 1) * columnSpacing / spanCount;
        // In right-to-left layouts the column order is mirrored, so the left and right offsets are
        // swapped.
        if (LocaleUtil.isRTL()) {
            final int right = outRect.left;
            outRect.left = outRect.right;
            outRect.right = right;
        }
        // The first row gets no top offset; every later row is spaced by rowSpacing.
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
        LogHelper.logDebug(
                new StringBuilder("position:").append(position).append("    columnIndex: ")
                        .append(columnIndex).append("    left,right ->")
                        .append(outRect.left).append(","), outRect.right, tag);
    }
}
