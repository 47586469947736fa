// Stand-in for the Honor ad SDK's log helper: writes to android.util.Log under the tag "HnAds-<tag>";
// a message with arguments is formatted with String.format.
package com.hihonor.adsdk.common.log;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    private static String text(Object msg, Object... args) {
        String s = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return s;
        }
        if (s.contains("%")) {
            try {
                return String.format(s, args);
            } catch (RuntimeException ignored) {
                // fall through: append the arguments
            }
        }
        StringBuilder b = new StringBuilder(s);
        for (Object a : args) {
            b.append(' ').append(a);
        }
        return b.toString();
    }

    private static void write(int level, String tag, Object msg, Object... args) {
        Log.println(level, "HnAds-" + tag, text(msg, args));
    }

    public static void i(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void d(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void w(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void info(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void debug(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void warn(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void error(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void log(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logInfo(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logWarn(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void logError(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }
}
