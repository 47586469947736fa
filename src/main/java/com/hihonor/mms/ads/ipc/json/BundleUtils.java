package com.hihonor.mms.ads.ipc.json;

import android.os.Bundle;

import com.hihonor.adsdk.common.log.AdLog;

public class BundleUtils {

    /**
     * bundle get content
     *
     * @param bundle Bundle
     * @return String
     */
    public static String getContent(Bundle bundle) {
        // Returns null when the key is absent. A null bundle throws.
        return bundle.getString("key_content");
    }

    /**
     * log run Runnable
     *
     * @param tag String
     * @param runnable Runnable
     */
    public static void logDuration(String tag, Runnable runnable) {
        // Wall-clock milliseconds. If the runnable throws, no duration is logged.
        long startTime = System.currentTimeMillis();
        runnable.run();
        long endTime = System.currentTimeMillis();
        AdLog.info("logDuration", tag + " duration:" + (endTime - startTime));
    }
}
