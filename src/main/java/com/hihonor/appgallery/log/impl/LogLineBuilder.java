/*
 * Assembles one formatted log line. The constructor records the time, thread id, pid and the
 * caller's file and line from the current stack, p calls append to the body, and head and body
 * render the two halves separately so callers can join them. Because the capture happens in the
 * constructor, the builder must be created on the logging thread, inside the call chain whose
 * depth was passed in.
 */
package com.hihonor.appgallery.log.impl;

import android.util.Log;

import com.hihonor.appgallery.log.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 构建一行具有特定格式的日志，包含如下信息：<br />
 * [时间戳 级别/全局标签/参数tag 进程号:线程id 文件名:行号] 日志体 <br />
 * 时间戳: 年-月-日 时:分:秒.毫秒 <br />
 * 文件名:行号 日志输出所在的文件以及行号，由调用栈获取。 <br />
 */
public class LogLineBuilder {
    private int lineNumber;
    private String fileName;
    private String tag = null;
    private String message = "";
    private int level = 0;
    private long timeMillis = 0;
    private long threadId = 0;
    private int pid;
    private int stackDepth = 0;
    private final StringBuilder body = new StringBuilder();

    /**
     * 构造日志体
     *
     * @param deep 获取调用方文件以及行数的栈深度
     * @param tag 全局标签
     * @param level 日志级别
     * @param message 调用方传递的参数tag
     */
    public LogLineBuilder(int deep, String tag, int level, String message) {
        // The argument called message is the caller's tag; it appears after the global tag in the
        // head, and a null keeps the empty default.
        this.stackDepth = deep;
        this.tag = tag;
        this.level = level;
        if (message != null) {
            this.message = message;
        }
        this.captureCaller();
    }

    private StringBuilder appendBody(StringBuilder builder) {
        builder.append(' ');
        builder.append(this.body.toString());
        return builder;
    }

    /**
     * 记录当前时间、线程、进程，以及调用方的文件名和行号。
     */
    private LogLineBuilder captureCaller() {
        this.timeMillis = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        this.threadId = thread.getId();
        this.pid = android.os.Process.myPid();

        StackTraceElement[] stack = thread.getStackTrace();
        // If the stack is no longer than the requested depth, fileName stays null and lineNumber
        // stays 0, so the head shows "null:0".
        if (stack.length > this.stackDepth) {
            StackTraceElement caller = stack[this.stackDepth];
            this.fileName = caller.getFileName();
            this.lineNumber = caller.getLineNumber();
        }
        return this;
    }

    private StringBuilder appendHead(StringBuilder builder) {
        // A new formatter on every call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        builder.append('[');
        // 时间戳
        builder.append(sdf.format(this.timeMillis));

        // 关键字
        String priority = LogLevel.priorityToString(this.level);

        // 级别/全局标签/参数tag
        builder.append(' ').append(priority).append('/').append(this.tag).append('/').append(this.message);

        // 进程id:线程Id
        builder.append(' ').append(this.pid).append(':').append(this.threadId);

        // 文件名:行号
        builder.append(' ').append(this.fileName).append(':').append(this.lineNumber);
        builder.append(']');
        return builder;
    }

    /**
     * The leading space added by appendBody separates it from head, so head() + body() reads "[...
     * File.java:42] msg".
     */
    public String body() {
        final StringBuilder builder = new StringBuilder();
        this.appendBody(builder);
        return builder.toString();
    }

    public String head() {
        final StringBuilder builder = new StringBuilder();
        this.appendHead(builder);
        return builder.toString();
    }


    /**
     * Generic append; a null value appends "null". An argument whose static type is Throwable
     * picks the overload below instead.
     */
    public <T> LogLineBuilder p(T value) {
        this.body.append(value);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        this.appendHead(builder);
        this.appendBody(builder);
        return builder.toString();
    }

    public LogLineBuilder p(Throwable throwable) {
        if (throwable != null) {
            // Adds a newline and the full stack trace text; a null throwable adds nothing.
            p('\n').p(Log.getStackTraceString(throwable));
        }
        return this;
    }
}
