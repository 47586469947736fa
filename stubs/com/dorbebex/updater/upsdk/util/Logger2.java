// Stand-in for the Honor updater SDK (not served): its log helper, writing to android.util.Log.
package com.dorbebex.updater.upsdk.util;

import android.util.Log;

public final class Logger2 {
    private static final String PREFIX = "UpdateSdk_";

    private Logger2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void exception(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, String.valueOf(msg), e);
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable e) {
        Log.i(PREFIX + tag, String.valueOf(msg), e);
    }
}
