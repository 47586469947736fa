package com.hihonor.gameengine.common.photoview;

import android.os.SystemClock;

/**
 * Click guard shared by the views that must not react to quick repeated taps.
 */
public final class Util {
    private static final long MIN_CLICK_INTERVAL_MS = 500L;
    private static long lastClickTime;

    private Util() {
    }

    /**
     * True when the previous click came less than 500 ms ago; such a click is not counted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
