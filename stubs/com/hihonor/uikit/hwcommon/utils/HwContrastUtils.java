/*
 * Stand-in for the Honor UI kit contrast utility (com.hihonor.uikit.hwcommon.utils.HwContrastUtils), which no registry serves:
 * high-contrast colours are supported when the integer resource says so and the system's high-text-contrast setting is on.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.provider.Settings;

public final class HwContrastUtils {
    private HwContrastUtils() {
    }

    public static boolean isSupportContrastColor(Context context, int integerResId) {
        if (context.getResources().getInteger(integerResId) == 0) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0) == 1;
    }
}
