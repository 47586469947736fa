/*
 * Stand-in for the Honor UI kit logger (com.hihonor.uikit.hnlogger.widget.HnLogger), which no
 * registry serves: writes to android.util.Log.
 */
package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

public final class HnLogger {
    private HnLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
