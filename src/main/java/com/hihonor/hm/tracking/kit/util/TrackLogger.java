package com.hihonor.hm.tracking.kit.util;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.log.DevLogger;
import com.hihonor.hm.common.log.ModuleLogger;

/**
 * 日志记录类
 *
 */
public class TrackLogger {
    /**
     * One shared static ModuleLogger under "TrackingKit" serves every call. Each category tag is
     * forwarded alongside it.
     */
    private static final ModuleLogger logger = new ModuleLogger("TrackingKit");

    /**
     * 设置公开给业务方的日志打印方法
     *
     * @param devLogger 业务方实现的日志输出方式
     */
    public static void setDevLogger(@NonNull DevLogger devLogger) {
        // Routes output to the host's DevLogger. Because the logger is shared, this applies to
        // every later TrackLogger call.
        logger.setDevLogger(devLogger);
    }

    /**
     * Set enabled
     *
     * @param enabled enable
     */
    public static void setEnabled(boolean enabled) {
        // Applies to the shared logger, so it affects every TrackLogger method at once.
        logger.setEnabled(enabled);
    }

    /**
     * DEBUG
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     */
    public static void d(@NonNull String categoryTag, String info) {
        // Each level method passes its arguments straight through. The throwable overloads forward
        // the exception unchanged.
        logger.d(categoryTag, info);
    }

    /**
     * DEBUG
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     * @param throwable   throwable
     */
    public static void d(@NonNull String categoryTag, String info, Throwable throwable) {
        logger.d(categoryTag, info, throwable);
    }

    /**
     * INFO
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     */
    public static void i(@NonNull String categoryTag, String info) {
        logger.i(categoryTag, info);
    }

    /**
     * INFO
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     * @param throwable   throwable
     */
    public static void i(@NonNull String categoryTag, String info, Throwable throwable) {
        logger.i(categoryTag, info, throwable);
    }

    /**
     * WARN
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     */
    public static void w(@NonNull String categoryTag, String info) {
        logger.w(categoryTag, info);
    }

    /**
     * WARN
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     * @param throwable   throwable
     */
    public static void w(@NonNull String categoryTag, String info, Throwable throwable) {
        logger.w(categoryTag, info, throwable);
    }

    /**
     * ERROR
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     */
    public static void e(@NonNull String categoryTag, String info) {
        logger.e(categoryTag, info);
    }

    /**
     * ERROR
     *
     * @param categoryTag category tag
     * @param info        Content to be printed
     * @param throwable   throwable
     */
    public static void e(@NonNull String categoryTag, String info, Throwable throwable) {
        logger.e(categoryTag, info, throwable);
    }
}
