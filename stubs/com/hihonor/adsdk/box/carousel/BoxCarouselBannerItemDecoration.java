// Stand-in for the Honor ad SDK's BoxCarouselBannerItemDecoration: the spacing between the items of a box list.
package com.hihonor.adsdk.box.carousel;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BoxCarouselBannerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean horizontal;

    public BoxCarouselBannerItemDecoration(int spacing, boolean horizontal) {
        this.spacing = spacing;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position <= 0) {
            return;
        }
        if (horizontal) {
            outRect.left = spacing;
        } else {
            outRect.top = spacing;
        }
    }
}
