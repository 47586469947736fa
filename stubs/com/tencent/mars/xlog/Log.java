/*
 * Stand-in for Tencent Mars xlog, which is not served: the log calls write to android.util.Log
 * under the tag given; there is no log file, so flushing and closing the appender do nothing.
 */
package com.tencent.mars.xlog;

public class Log {

    private Log() {
    }

    /**
     * Calls go to android.util.Log whichever implementation is set.
     */
    public static void setLogImp(Xlog imp) {
    }

    public static void appenderFlush(boolean isSync) {
    }

    public static void appenderClose() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
