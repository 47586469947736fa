package com.hihonor.hm.h5.container.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * View helpers of the H5 container.
 */
public final class UIUtils {
    private UIUtils() {
    }

    /**
     * The activity a context belongs to, through any wrappers; null when there is none.
     */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
