/*
 * Stand-in for the Honor UI kit widget theme compat (com.hihonor.uikit.hwresources.utils.HwWidgetCompat), which no registry
 * serves: wraps a context with the widget's theme overlay.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        return new ContextThemeWrapper(context, themeResId);
    }
}
