package com.hihonor.appgallery.log;

import android.content.Context;

import com.hihonor.appgallery.log.impl.LogImpl;
import com.hihonor.appgallery.log.impl.LogImplWrapper;
import com.hihonor.appgallery.log.nodes.FileNode;
import com.hihonor.appgallery.log.nodes.LogcatNode;

/**
 * 日志打印工具类，日志输出分为两个层次，具体描述如下:<br/>
 * 第一层：日志单位，是具体的一行日志，包含 2 部分内容：头和日志体，参见 {@code LogLineBuilder}。例如：<br />
 * [时间戳 级别/全局标签/日志标签 进程pid:线程id 文件名:行号] 日志体打印内容 <br />
 * 日志体由此类的接口打印参数的值提供，日志体后面的内容由具体的{@link LogNode}实现负责拼装，并输出 <br />
 * 第二层：日志节点 {@link LogNode}，是整个日志输出的具体实现。它负责第一层提供一行日志的具体的输出。<br />
 * 在此类相关的任何一个接口被调用时，日志依次交给每个已设置的节点输出。<br />
 * 目前SDK已经提供了两个节点：<br />
 * 1、{@link LogcatNode} 将日志打印到Android系统日志。<br />
 * 2、{@link FileNode} 将日志打印到本地文件中。<br />
 * 调用 {@link #init(Context, LogParam)} 初始化日志，在没有初始化日志的情况下就调用日志接口，仍旧可以打印日志。<br />
 * 在初始化日志之前，日志只打印级别不低于 INFO 的日志，并且只打印到 Android 系统日志。
 */
public final class Log {

    /**
     * Shared node instances meant to be added to a LogParam. They take no part in output until
     * init puts them into the node list.
     */
    public static final LogNode LOGCAT_NODE = new LogcatNode();

    /**
     * The file node is wrapped so that file writes run one at a time on ThreadLogNode's worker
     * thread, in call order, instead of on the calling thread.
     */
    public static final LogNode FILE_NODE = new ThreadLogNode(new FileNode());

    /**
     * An empty global tag leaves caller tags unprefixed. Extra 0 keeps the stack depth pointing at
     * the code that called these static methods, so adding a method layer here would shift the
     * reported file and line.
     */
    private static final LogImplWrapper wrapper = new LogImplWrapper("", 0);

    private Log() {
        // forbid new instance
    }

    // region 日志的初始化

    public static void init(Context context, LogParam param) {
        // Only the first call takes effect. Later calls are ignored, but a null context or param
        // still throws.
        LogImpl.getInstance().init(context, param);
    }
    // endregion

    /**
     * Checks to see whether or not a log is loggable at the specified level.
     *
     * <p> The default level is INFO. This means that any level of
     * logging is loggable except for VERBOSE and DEBUG. Callers should use this method
     * to check a message can be logged to avoid unnecessary execution of the code.
     *
     * @param level the loggable level to check
     *
     * @return Whether or not that this is allowed to be logged.
     */
    public static boolean isLoggable(int level) {
        // Before init this is level >= 4 (INFO). After init it uses the level from LogParam.
        return wrapper.isLoggable(level);
    }

    /**
     * <p>Prints a priority message at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     */
    public static void e(String tag, String msg) {
        // Levels follow the android.util.Log constants: 6 ERROR, 5 WARN, 4 INFO, 3 DEBUG, 2
        // VERBOSE.
        wrapper.println(6, tag, msg);
    }

    /**
     * <p>Prints a priority message and exception at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     * @param tr  a {@link Throwable} to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        wrapper.println(6, tag, msg, tr);
    }

    /**
     * <p>Prints a priority message at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     */
    public static void w(String tag, String msg) {
        wrapper.println(5, tag, msg);
    }

    /**
     * <p>Prints a priority message and exception at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     * @param tr  a {@link Throwable} to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        wrapper.println(5, tag, msg, tr);
    }

    /**
     * <p>Prints a priority message and exception at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param tr  a {@link Throwable} to log
     */
    public static void w(String tag, Throwable tr) {
        // An empty message is sent, so only the throwable carries content.
        wrapper.println(5, tag, "", tr);
    }

    /**
     * <p>Prints a priority message at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     */
    public static void i(String tag, String msg) {
        wrapper.println(4, tag, msg);
    }

    /**
     * <p>Prints a priority message and exception at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     * @param tr  a {@link Throwable} to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        wrapper.println(4, tag, msg, tr);
    }

    /**
     * <p>Prints a priority message at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     */
    public static void d(String tag, String msg) {
        wrapper.println(3, tag, msg);
    }

    /**
     * <p>Prints a priority message and exception at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     * @param tr  a {@link Throwable} to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        wrapper.println(3, tag, msg, tr);
    }

    /**
     * <p>Prints a priority message at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     */
    public static void v(String tag, String msg) {
        wrapper.println(2, tag, msg);
    }

    /**
     * <p>Prints a priority message and exception at the specified level.</p><br/>
     *
     * @param tag the tag of logger
     * @param msg the message to log
     * @param tr  a {@link Throwable} to log
     */
    public static void v(String tag, String msg, Throwable tr) {
        wrapper.println(2, tag, msg, tr);
    }
}
