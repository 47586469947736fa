// Stand-in for the HiAnalytics SDK (not served): switches the SDK's own logging; here it keeps the
// level (the stand-in writes no log of its own).
package com.hihonor.hianalytics.util;

import android.content.Context;

public final class HiAnalyticTools {
    private static volatile int logLevel = Integer.MAX_VALUE;

    private HiAnalyticTools() {
    }

    public static void enableLog(Context context, int level) {
        logLevel = level;
    }
}
