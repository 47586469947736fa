/*
 * Sends log calls by level to both Android's system log and the xlog logger. printLog drops
 * anything below INFO and any null or empty text. System-log tags carry a prefix that init extends
 * with the package version code, while xlog gets the bare tag. The throwable overloads fold the
 * exception message into the text, and the short-named methods forward to the full ones.
 */
package org.brivirel.log;

import android.text.TextUtils;
import android.util.Log;

public class HLog {

    /**
     * Shared mutable prefix that init appends to on each call. For example, init(12) makes it
     * MiniGame.12., so tag Foo is logged as MiniGame.12.Foo.
     */
    private static String tagPrefix = "MiniGame";
    private static final int MAX_CONTENT_LENGTH = 3000;
    /**
     * Equals android.util.Log.INFO. VERBOSE (2) and DEBUG (3) fall below it and are discarded in
     * printLog.
     */
    private static final int LEVEL_INFO = 4;

    private HLog() {
    }

    public static void debug(String tag, final String content) {
        // Debug output is disabled.
    }

    public static void err(final String tag, final String content) {
        printLog(Log.ERROR, tag, content);
    }

    public static void info(final String tag, final String content) {
        printLog(Log.INFO, tag, content);
    }

    public static void init(int packageVersionCode) {
        tagPrefix = tagPrefix + "." + packageVersionCode + ".";
    }

    /**
     * Only queries the system log's per-tag setting. printLog does not consult it.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    /**
     * VERBOSE is below LEVEL_INFO, so this call produces no output.
     */
    public static void ver(final String tag, final String content) {
        printLog(Log.VERBOSE, tag, content);
    }

    public static void warn(final String tag, final String content) {
        printLog(Log.WARN, tag, content);
    }

    public static void err(final String tag, final String content, final Throwable throwable) {
        printLog(Log.ERROR, tag, formatMessage(content, throwable));
    }

    public static void warn(final String tag, final String content, final Throwable throwable) {
        printLog(Log.WARN, tag, formatMessage(content, throwable));
    }

    /**
     * Short alias of info.
     */
    public static void i(final String tag, final String content) {
        info(tag, content);
    }

    /**
     * Short alias of warn.
     */
    public static void w(final String tag, final String content) {
        warn(tag, content);
    }

    /**
     * Short alias of warn with a throwable.
     */
    public static void w(final String tag, final String content, final Throwable throwable) {
        warn(tag, content, throwable);
    }

    /**
     * Short alias of err.
     */
    public static void e(final String tag, final String content) {
        err(tag, content);
    }

    /**
     * Short alias of err with a throwable.
     */
    public static void e(final String tag, final String content, final Throwable throwable) {
        err(tag, content, throwable);
    }

    /**
     * Alias of err.
     */
    public static void error(final String tag, final String content) {
        err(tag, content);
    }

    private static String formatMessage(String message, Throwable throwable) {
        // Only getMessage is used, never the stack trace. For example, ("load failed", new
        // IOException("disk")) gives "load failed - disk", and a null exception message appears as
        // the text null.
        if (throwable == null) {
            return message;
        } else if (message == null) {
            return throwable.getMessage();
        } else {
            return message + " - " + throwable.getMessage();
        }
    }

    private static void printLog(final int level, final String tag, final String content) {
        // This exit keeps anything below INFO out of both sinks.
        if (level < LEVEL_INFO) {
            return;
        }
        // Null or empty text is dropped, including a null message returned by formatMessage.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        switch (level) {
            case Log.VERBOSE:
                com.tencent.mars.xlog.Log.v(tag, content);
                break;
            case Log.DEBUG:
                com.tencent.mars.xlog.Log.d(tag, content);
                break;
            case Log.INFO:
                // The system log gets the prefixed tag and xlog gets the same text under the
                // unprefixed tag.
                Log.i(tagPrefix + tag, content);
                com.tencent.mars.xlog.Log.i(tag, content);
                break;
            case Log.WARN:
                Log.w(tagPrefix + tag, content);
                com.tencent.mars.xlog.Log.w(tag, content);
                break;
            case Log.ERROR:
                Log.e(tagPrefix + tag, content);
                com.tencent.mars.xlog.Log.e(tag, content);
                break;
        }
    }
}
