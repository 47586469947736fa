// Stand-in for the Honor ad SDK's BoxPortalItemDecoration: the spacing between the items of a box list.
package com.hihonor.adsdk.box.portal.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BoxPortalItemDecoration extends RecyclerView.ItemDecoration {
    private final int rowSpacing;
    private final int columnSpacing;

    public BoxPortalItemDecoration(int rowSpacing, int columnSpacing) {
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position % 3 != 0) {
            outRect.left = columnSpacing;
        }
        if (position >= 3) {
            outRect.top = rowSpacing;
        }
    }
}
