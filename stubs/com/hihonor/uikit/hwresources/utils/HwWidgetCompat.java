/*
 * Stand-in for the Honor UI kit theme helper (com.hihonor.uikit.hwresources.utils.HwWidgetCompat),
 * which no registry serves: a widget's context gets the widget's own theme when the context's
 * theme does not define the widget's default style attribute.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
