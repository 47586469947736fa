// Stand-in for the Honor ad SDK's density helper: dp to px from the display metrics, screen size and a
// screen type (0 = portrait phone, 1 = landscape, 2 = large screen of 600 dp and wider).
package com.hihonor.adsdk.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtil {
    private DensityUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenType(Context context) {
        DisplayMetrics m = metrics(context);
        if (Math.min(m.widthPixels, m.heightPixels) / m.density >= 600) {
            return 2;
        }
        return m.widthPixels > m.heightPixels ? 1 : 0;
    }
}
