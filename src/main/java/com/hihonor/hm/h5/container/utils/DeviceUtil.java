package com.hihonor.hm.h5.container.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device facts of the H5 container.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * Whether the screen is in dark mode.
     */
    public static boolean isDarkModeCompat(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Whether a foldable screen is unfolded: the smaller side of the window is 600 dp or more.
     */
    public static boolean isFolderExpand(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }
}
