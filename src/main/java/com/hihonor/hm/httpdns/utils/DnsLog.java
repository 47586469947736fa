/*
 * Static facade that forwards each debug, info, warning and error call, with or without a
 * throwable, to one module logger labelled "HttpDns". setEnabled and setDevLogger change that same
 * logger, so they affect later calls from every caller.
 */
package com.hihonor.hm.httpdns.utils;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.log.DevLogger;
import com.hihonor.hm.common.log.ModuleLogger;

public class DnsLog {

    /**
     * Created once when the class loads; every method here goes through it, so its enabled flag
     * and dev logger are process-wide.
     */
    private static final ModuleLogger logger = new ModuleLogger("HttpDns");

    public static void d(@NonNull String tag, String message) {
        logger.d(tag, message);
    }

    public static void e(@NonNull String tag, String message) {
        logger.e(tag, message);
    }

    public static void i(@NonNull String tag, String message) {
        logger.i(tag, message);
    }

    public static void setDevLogger(@NonNull DevLogger dLogger) {
        logger.setDevLogger(dLogger);
    }

    public static void setEnabled(boolean enable) {
        logger.setEnabled(enable);
    }

    public static void w(@NonNull String tag, String message) {
        logger.w(tag, message);
    }

    public static void d(@NonNull String tag, String message, Throwable throwable) {
        logger.d(tag, message, throwable);
    }

    public static void e(@NonNull String tag, String message, Throwable throwable) {
        logger.e(tag, message, throwable);
    }

    public static void i(@NonNull String tag, String message, Throwable throwable) {
        logger.i(tag, message, throwable);
    }

    public static void w(@NonNull String tag, String message, Throwable throwable) {
        logger.w(tag, message, throwable);
    }


}
