/*
 * Stand-in for the Honor UI kit contrast helper (com.hihonor.uikit.hwcommon.utils.HwContrastUtils),
 * which no registry serves: high-contrast colours are supported when the given integer resource
 * (the widget's switch for them) is non-zero.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;

public final class HwContrastUtils {
    private HwContrastUtils() {
    }

    public static boolean isSupportContrastColor(Context context, int integerResId) {
        return context.getResources().getInteger(integerResId) != 0;
    }
}
