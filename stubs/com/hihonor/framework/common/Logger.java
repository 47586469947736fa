// Stand-in: the Honor network kit's log facade (com.hihonor.framework.common, not served): writes to
// android.util.Log. Only the members the built network-kit files call.
package com.hihonor.framework.common;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void i(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, Object message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }
}
