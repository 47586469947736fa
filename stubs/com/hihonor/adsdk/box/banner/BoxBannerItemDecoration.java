// Stand-in for the Honor ad SDK's BoxBannerItemDecoration: the spacing between the items of a box list.
package com.hihonor.adsdk.box.banner;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BoxBannerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BoxBannerItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? spacing : spacing / 2;
        outRect.right = spacing / 2;
        if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
        }
    }
}
