package org.brivirel.game.menubar;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a horizontal row of game cards: the first card starts edgeMargin from the row's
 * start, the last ends edgeMargin before its end, and neighbouring cards are spacing apart. In a
 * right-to-left layout start and end are the right and left sides.
 */
public class GameBrieflyInfoItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int edgeMargin;

    public GameBrieflyInfoItemDecoration(int spacing, int edgeMargin) {
        this.spacing = spacing;
        this.edgeMargin = edgeMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int start = position == 0 ? edgeMargin : 0;
        int end = position == count - 1 ? edgeMargin : spacing;
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, 0, start, 0);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }
}
