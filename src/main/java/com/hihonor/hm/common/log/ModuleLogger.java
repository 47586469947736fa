/*
 * Per-module logger that maps the v/d/i/w/e/wtf calls to android.util.Log priorities and passes
 * each one, with the module name, to a replaceable DevLogger. Two volatile fields are shared
 * across threads: the sink, which starts as DevLogger.DEFAULT, and the enabled flag, which starts
 * false, so nothing is written until setEnabled(true). The setters are synchronized, while the
 * logging path reads both fields without locking and relies on volatile visibility.
 */
package com.hihonor.hm.common.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ModuleLogger
 */
public class ModuleLogger {

    private final String moduleName;

    private volatile DevLogger devLogger = DevLogger.DEFAULT;

    private volatile boolean enabled = false;

    public ModuleLogger(String moduleName) {
        this.moduleName = moduleName;
    }

    synchronized public void setDevLogger(DevLogger devLogger) {
        this.devLogger = devLogger;
    }

    synchronized public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Single gate for every level: output happens only when logging is enabled and a sink is set.
     * Otherwise the call does nothing, so a null sink set through setDevLogger just silences the
     * module.
     */
    private void print(int priority, @NonNull String tag, @NonNull String msg, @Nullable Throwable tr) {
        if (enabled && devLogger != null) {
            devLogger.println(priority, moduleName, tag, msg, tr);
        }
    }

    public void v(@NonNull String tag, @NonNull String msg) {
        v(tag, msg, null);
    }

    public void v(@NonNull String tag, @NonNull String msg, Throwable tr) {
        print(Log.VERBOSE, tag, msg, tr);
    }

    public void d(@NonNull String tag, @NonNull String msg) {
        d(tag, msg, null);
    }

    public void d(@NonNull String tag, @NonNull String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public void i(@NonNull String tag, @NonNull String msg) {
        i(tag, msg, null);
    }

    public void i(@NonNull String tag, @NonNull String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public void w(@NonNull String tag, @NonNull String msg) {
        w(tag, msg, null);
    }

    public void w(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public void e(@NonNull String tag, @NonNull String msg) {
        e(tag, msg, null);
    }

    public void e(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public void wtf(@NonNull String tag, @NonNull String msg) {
        wtf(tag, msg, null);
    }

    /**
     * Uses the throwable's message as the text, or "" when it has none, so the sink always
     * receives a non-null message.
     */
    public void wtf(@NonNull String tag, @NonNull Throwable tr) {
        String msg = tr.getMessage();
        wtf(tag, msg != null ? msg : "", tr);
    }

    /**
     * ASSERT is passed on through print like the other levels, with no extra handling.
     */
    public void wtf(@NonNull String tag, @NonNull String msg, Throwable tr) {
        print(Log.ASSERT, tag, msg, tr);
    }
}
