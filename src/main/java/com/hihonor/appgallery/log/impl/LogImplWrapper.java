/*
 * Per-caller front end shared by Log and LogAdaptor: it drops calls below the level threshold, can
 * build a formatted line that includes the caller's file and line, and puts the global tag in
 * front of the tag before handing everything to the LogImpl singleton.
 */
package com.hihonor.appgallery.log.impl;

import android.text.TextUtils;

/**
 * 日志实现的简单封装类，负责构建日志行并在全局标签非空时为标签加上前缀，之后交给日志实现输出。
 */
public class LogImplWrapper {

    private final LogImpl logImpl = LogImpl.getInstance();

    /**
     * Stack index of the calling frame as seen by LogLineBuilder.captureCaller when the call
     * enters through one public method such as Log.e; the lower indexes hold the capture, builder
     * and wrapper frames themselves.
     */
    private static final int BASE_DEPTH = 7;

    private final int depth;

    private final String tag;

    public LogImplWrapper(String tag, int extra) {
        this.depth = BASE_DEPTH + extra;
        this.tag = tag;
    }

    /**
     * 新建一个日志体，把调用方的全局标签、日志的优先级，以及原始参数传递过去。
     *
     * @param level 调用方输出日志的优先级
     * @param tag 调用方传递的日志体tag
     * @param msg 调用方传递的日志体msg
     * @return 新构建的日志体
     */
    private LogLineBuilder newBuilder(int level, String tag, String msg) {
        LogLineBuilder builder = new LogLineBuilder(depth, this.tag, level, tag);
        builder.p(msg);
        return builder;
    }

    /**
     * @see LogImpl#isLoggable(int)
     */
    public boolean isLoggable(int level) {
        return logImpl.isLoggable(level);
    }

    /**
     * @see LogImpl#println(String, int, String, String, Throwable)
     */
    public void println(int level, String tag, String msg, Throwable tr) {
        if (!this.logImpl.isLoggable(level)) {
            return;
        }
        String line = null;
        if (logImpl.isBuildLogLine()) {
            LogLineBuilder builder = newBuilder(level, tag, msg);
            if (logImpl.isTraceStack()) {
                // The throwable's stack trace joins the built line only when traceStack is on; tr
                // is passed to the nodes either way.
                builder.p(tr);
            }
            line = builder.head() + builder.body();
        }

        if (TextUtils.isEmpty(this.tag)) {
            logImpl.println(line, level, tag, msg, tr);
        } else {
            // Example: global tag "App" and tag "Net" give "App/Net", while the built line's head
            // already carries both tags separately.
            logImpl.println(line, level, new StringBuilder().append(this.tag).append("/").append(tag).toString(), msg, tr);
        }
    }

    /**
     * @see LogImpl#println(String, int, String, String, Throwable)
     */
    public void println(int level, String tag, String msg) {
        if (!this.logImpl.isLoggable(level)) {
            return;
        }
        String line = null;
        if (logImpl.isBuildLogLine()) {
            LogLineBuilder builder = newBuilder(level, tag, msg);
            line = builder.head() + builder.body();
        }

        if (TextUtils.isEmpty(this.tag)) {
            logImpl.println(line, level, tag, msg, null);
        } else {
            logImpl.println(line, level, new StringBuilder().append(this.tag).append("/").append(tag).toString(), msg, null);
        }
    }
}
