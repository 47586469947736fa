// Stand-in for the Honor ad SDK's BoxDrawerItemDecoration: the spacing between the items of a box list.
package com.hihonor.adsdk.box.drawer;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BoxDrawerItemDecoration extends RecyclerView.ItemDecoration {
    private final int columnSpacing;
    private final int rowSpacing;

    public BoxDrawerItemDecoration(int columnSpacing, int rowSpacing) {
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position % 2 == 1) {
            outRect.left = columnSpacing;
        }
        if (position >= 2) {
            outRect.top = rowSpacing;
        }
    }
}
