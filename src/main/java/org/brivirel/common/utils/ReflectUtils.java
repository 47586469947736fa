package org.brivirel.common.utils;

import android.view.Window;

import org.brivirel.log.HLog;

import java.lang.reflect.Method;

/**
 * Calls of hidden framework methods, through reflection.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * Window.addSystemFlags (hidden); does nothing where the platform lacks it.
     */
    public static void addSystemFlags(Window window, int flags) {
        if (window == null) {
            return;
        }
        try {
            Method method = Window.class.getMethod("addSystemFlags", int.class);
            method.invoke(window, flags);
        } catch (ReflectiveOperationException | RuntimeException e) {
            HLog.warn(TAG, "addSystemFlags unavailable: " + e);
        }
    }
}
