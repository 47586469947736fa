// Stand-in for the Honor ad SDK's fold-screen helper: this device is no foldable; a large screen is one of
// 600 dp and wider.
package com.hihonor.adsdk.base.router;

import android.content.Context;

public final class FoldScreenUtil {
    private FoldScreenUtil() {
    }

    public static boolean isFoldScreenDevice() {
        return false;
    }

    public static boolean isFoldScreen() {
        return false;
    }

    public static boolean isFolded() {
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSmallScreen(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp < 320;
    }
}
