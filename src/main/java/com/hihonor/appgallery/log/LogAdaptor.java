/*
 * Instance counterpart of the static Log facade: a subclass fixes a global tag and an extra stack
 * depth once, and every method passes its level number (6 error, 5 warn, 4 info, 3 debug, 2
 * verbose) to its own LogImplWrapper, which filters and formats the call before it reaches the
 * shared LogImpl singleton.
 */
package com.hihonor.appgallery.log;

import com.hihonor.appgallery.log.impl.LogImplWrapper;

/**
 * 日志的适配器，子类在构造时指定全局标签以及额外的栈深度，所有日志都转发到日志实现中。
 */
public abstract class LogAdaptor {

    /**
     * 真正的日志实现。
     */
    private final LogImplWrapper wrapper;

    /**
     * A non-empty tag is put in front of each call's tag as "tag/callerTag"; extra raises the
     * stack index used to find the calling file and line when subclass methods add more call
     * layers.
     */
    public LogAdaptor(String tag, int extra) {
        wrapper = new LogImplWrapper(tag, extra);
    }

    //region 所有的日志打印，都一对一的分发到日志实现中，并不另外处理

    public boolean isLoggable(int level) {
        return wrapper.isLoggable(level);
    }

    public void e(String tag, String msg) {
        wrapper.println(6, tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        wrapper.println(6, tag, msg, tr);
    }

    public void w(String tag, String msg) {
        wrapper.println(5, tag, msg);
    }

    public void w(String tag, String msg, Throwable tr) {
        wrapper.println(5, tag, msg, tr);
    }

    public void w(String tag, Throwable tr) {
        wrapper.println(5, tag, "", tr);
    }

    public void i(String tag, String msg) {
        wrapper.println(4, tag, msg);
    }

    public void i(String tag, String msg, Throwable tr) {
        wrapper.println(4, tag, msg, tr);
    }

    public void d(String tag, String msg) {
        wrapper.println(3, tag, msg);
    }

    public void d(String tag, String msg, Throwable tr) {
        wrapper.println(3, tag, msg, tr);
    }

    public void v(String tag, String msg) {
        wrapper.println(2, tag, msg);
    }

    public void v(String tag, String msg, Throwable tr) {
        wrapper.println(2, tag, msg, tr);
    }

    //endregion
}
