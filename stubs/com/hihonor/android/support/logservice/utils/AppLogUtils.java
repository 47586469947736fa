/*
 * Stand-in for the support SDK's log-service device helpers (not here): the
 * Android version and the ROM build of this device; it runs no Magic UI, so that version is "".
 */
package com.hihonor.android.support.logservice.utils;

import android.os.Build;

public final class AppLogUtils {
    private AppLogUtils() {
    }

    public static String getSystemVer() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getSystemRomVer() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    public static String getMagicUIVer() {
        return "";
    }
}
