/*
 * Stand-in for the attribution SDK's theme helper (not here): night mode as the
 * context's configuration says.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.content.res.Configuration;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
