/*
 * A static facade over a single ModuleLogger tagged "NetworkKit". Each level method forwards the
 * tag, message and optional throwable unchanged. setEnabled and setDevLogger change that one
 * shared logger, so they affect every later call made through this class.
 */
package com.hihonor.hm.networkkit.util;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.log.DevLogger;
import com.hihonor.hm.common.log.ModuleLogger;

/**
 * NetworkKit 的统一日志组件
 */
public final class NKLogger {

    /**
     * Created once when the class loads. Every static method writes through this instance, so the
     * enable state and the external logger apply process-wide.
     */
    private static final ModuleLogger LOGGER = new ModuleLogger("NetworkKit");

    /**
     * debug
     */
    public static void d(@NonNull String tag, String message) {
        LOGGER.d(tag, message);
    }

    /**
     * error
     */
    public static void e(@NonNull String tag, String message) {
        LOGGER.e(tag, message);
    }

    /**
     * info
     */
    public static void i(@NonNull String tag, String message) {
        LOGGER.i(tag, message);
    }

    /**
     * 外置 Logger
     *
     * @param logger 外置 Logger 实现
     */
    public static void setDevLogger(@NonNull DevLogger logger) {
        // Routes the shared logger's output through the supplied DevLogger implementation.
        LOGGER.setDevLogger(logger);
    }

    /**
     * 开启/关闭 NetworkKit 使用的日志
     *
     * @param enabled 开启
     */
    public static void setEnabled(boolean enabled) {
        // NetworkConfigParser.initConfig calls this with the config's enableLogger flag.
        LOGGER.setEnabled(enabled);
    }

    /**
     * warning
     */
    public static void w(@NonNull String tag, String message) {
        LOGGER.w(tag, message);
    }

    /**
     * debug
     */
    public static void d(@NonNull String tag, String msg, Throwable t) {
        LOGGER.d(tag, msg, t);
    }

    /**
     * error
     */
    public static void e(@NonNull String tag, String msg, Throwable t) {
        LOGGER.e(tag, msg, t);
    }

    /**
     * info
     */
    public static void i(@NonNull String tag, String msg, Throwable t) {
        LOGGER.i(tag, msg, t);
    }

    /**
     * warning
     */
    public static void w(@NonNull String tag, String msg, Throwable t) {
        LOGGER.w(tag, msg, t);
    }
}
