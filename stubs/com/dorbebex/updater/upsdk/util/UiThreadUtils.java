// Stand-in for the Honor updater SDK (not served): runs work on the main thread.
package com.dorbebex.updater.upsdk.util;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
