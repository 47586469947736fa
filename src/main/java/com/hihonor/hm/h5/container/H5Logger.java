/*
 * Static logging facade for the container. The level methods forward to one ModuleLogger named
 * "H5Container", whose output can be redirected through setDevLogger. printPermissions bypasses
 * that logger and writes straight to logcat at INFO level, honoring only its own enabled flag,
 * which setEnabled keeps in step with the module logger.
 */
package com.hihonor.hm.h5.container;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.log.DevLogger;
import com.hihonor.hm.common.log.ModuleLogger;
import com.hihonor.hm.h5.container.utils.AppUtils;

public final class H5Logger {
    private static final ModuleLogger logger = new ModuleLogger("H5Container");
    /**
     * volatile so that a setEnabled call on one thread is seen by printPermissions on another.
     */
    private static volatile boolean enabled = true;

    public static void d(@NonNull String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void d(@NonNull String tag, String msg, Throwable e) {
        logger.d(tag, msg, e);
    }

    public static void e(@NonNull String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void e(@NonNull String tag, String msg, Throwable e) {
        logger.e(tag, msg, e);
    }


    public static void i(@NonNull String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void i(@NonNull String tag, String msg, Throwable e) {
        logger.i(tag, msg, e);
    }


    public static void printPermissions(Context context, @NonNull String tag, @NonNull String msg) {
        if (!enabled) {
            return;
        }
        // Without a context the app and process prefix cannot be built, so the raw message is
        // printed unchanged.
        if (context == null) {
            Log.println(Log.INFO, tag, msg);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.generateCurrentTimestamp()).append(" ").append("<")
                .append(AppUtils.getAppName(context)).append(">")
                .append("[").append(tag).append("]").append("[")
                .append(AppUtils.getProcessName()).append("]").append(":");
        if (!TextUtils.isEmpty(msg)) {
            // The message is split on the pipe character and only the first two parts are used:
            // "CAMERA|granted|x" prints "[CAMERA] granted" and drops "x", while "CAMERA" alone
            // prints "[CAMERA]". An empty message leaves just the prefix ending in a colon.
            String[] msgArray = msg.split("\\|");
            if (msgArray.length > 1) {
                sb.append("[").append(msgArray[0]).append("]").append(" ").append(msgArray[1]);
            } else {
                sb.append("[").append(msgArray[0]).append("]");
            }
        }
        String logInfo = sb.toString();
        Log.println(Log.INFO, tag, logInfo);
    }

    /**
     * 设置DevLogger，可以将日志输出到其他日志服务上
     *
     * @param devLog 日志输出对象
     */
    public static void setDevLogger(@NonNull DevLogger devLog) {
        logger.setDevLogger(devLog);
    }

    /**
     * 设置是否使能日志
     */
    public static void setEnabled(boolean support) {
        H5Logger.enabled = support;
        logger.setEnabled(support);
    }

    public static void w(@NonNull String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void w(@NonNull String tag, String msg, Throwable e) {
        logger.w(tag, msg, e);
    }
}
