/*
 * Static logging entry point that forwards every call to one shared ModuleLogger under the module
 * name "Common". Output stays off until setEnabled(true) is called, and the sink can be replaced
 * with setDevLogger.
 */
package com.hihonor.hm.common.log;

import androidx.annotation.NonNull;

/**
 * CommonLogger
 */
public final class CommonLogger {

    /**
     * Created once at class load and shared by all callers, so enabling it or swapping its sink
     * affects every "Common" log line at once.
     */
    private static final ModuleLogger logger = new ModuleLogger("Common");

    /**
     * ModuleLogger also accepts null here, and print then skips output, so a null sink silences
     * this module.
     */
    public static void setDevLogger(@NonNull DevLogger devLogger) {
        logger.setDevLogger(devLogger);
    }

    public static void setEnabled(boolean enabled) {
        logger.setEnabled(enabled);
    }

    public static void d(@NonNull String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void i(@NonNull String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void w(@NonNull String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void e(@NonNull String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void e(@NonNull String tag, String msg, Throwable tr) {
        logger.e(tag, msg, tr);
    }

    public static void d(@NonNull String tag, String msg, Throwable tr) {
        logger.d(tag, msg, tr);
    }

    public static void i(@NonNull String tag, String msg, Throwable tr) {
        logger.i(tag, msg, tr);
    }

    public static void w(@NonNull String tag, String msg, Throwable tr) {
        logger.w(tag, msg, tr);
    }
}
