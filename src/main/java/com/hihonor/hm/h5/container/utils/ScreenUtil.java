package com.hihonor.hm.h5.container.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures of the H5 container.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The system's status bar height; 0 when the system does not name one.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
