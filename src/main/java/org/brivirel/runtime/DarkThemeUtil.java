package org.brivirel.runtime;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the night (dark) theme is in effect.
 */
public final class DarkThemeUtil {
    private DarkThemeUtil() {
    }

    /**
     * Uses the runtime's context; false before the runtime has one.
     */
    public static boolean isDarkMode() {
        return isDarkMode(Runtime.getInstance().getContext());
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
