/*
 * Stand-in for the attribution SDK's logger (not here): writes to android.util.Log,
 * debug lines only when the SDK was set up with debug on.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.util.Log;

public final class AttributionLogger {
    private static volatile boolean debug;

    private AttributionLogger() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, String detail) {
        Log.e(tag, msg + ": " + detail);
    }
}
