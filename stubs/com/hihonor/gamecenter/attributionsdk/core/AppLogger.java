/*
 * Stand-in for the attribution SDK's utility logger (not here): writes to android.util.Log.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.util.Log;

public final class AppLogger {
    private AppLogger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
