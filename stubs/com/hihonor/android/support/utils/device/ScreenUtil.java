/*
 * Stand-in for the screen helpers of Honor's help-and-feedback support SDK, which no registry
 * serves: only the members the app's code calls.
 */
package com.hihonor.android.support.utils.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** True when the context's current configuration is landscape. */
    public static boolean isLandscape(Context context) {
        return context != null
            && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Density-independent pixels to pixels at the system's density, rounded. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
