/*
 * Process-wide singleton that holds the ordered list of output nodes and the active LogParam, and
 * passes every log line to each node in turn. Until init succeeds, param is null, the list holds
 * only a LogcatNode and the level threshold is 4 (INFO). init swaps in the param's nodes,
 * initializes each one, then prints an application header; later init calls do nothing. The lock
 * guards the node list so a println never iterates it while init is replacing it.
 */
package com.hihonor.appgallery.log.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;
import com.hihonor.appgallery.log.nodes.LogcatNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 日志组件的具体实现，它负责收集日志节点，以及维护日志节点的诸多接口调用。
 */
public class LogImpl {

    private static final String TAG = "LogImpl";

    private static final LogImpl INSTANCE = new LogImpl();

    /**
     * 已经设置的日志节点的列表，按照此列表的顺序，依次输出日志。
     */
    private final List<LogNode> nodes = new ArrayList<>();

    private final Object lock = new Object();

    private boolean initialized = false;

    private LogParam param;

    private LogImpl() {
        // 默认日志节点
        nodes.add(new LogcatNode());
    }

    /**
     * 获取单例
     *
     * @return 单例日志实现
     */
    public static LogImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 根据日志级别设定，决定该次调用是否需要打印。
     *
     * @param level 打印日志的优先级
     *
     * @return 是否允许需要输出
     */
    public boolean isLoggable(int level) {
        // Example: with no param, level 3 (DEBUG) gives false and 4 gives true; after init the
        // threshold is param.getLevel(), which LogParamImpl keeps within 2 to 6.
        return param != null ? level >= param.getLevel() : level >= 4;
    }

    /**
     * 是否需要构建日志体，由此类在初始化时，根据设置的参数决定。
     *
     * @return true: 需要构建；否则不需要构建，调用者直接打印传入的参数。
     */
    public boolean isBuildLogLine() {
        // False before init, so callers pass only the raw tag and msg and the nodes receive a null
        // line.
        return param != null && param.isBuildLogLine();
    }

    /**
     * 是否需要堆栈打印，日志体在构建时，根据此方法决定是否追加堆栈。
     *
     * @return true：需要堆栈；否则不需要堆栈
     */
    public boolean isTraceStack() {
        return param != null && param.isTraceStack();
    }

    /**
     * 初始化日志组件，整个App全局只需要初始化一次，在此方法之前，日志只打印到Logcat系统日志。
     *
     * @param context 上下文
     * @param param 日志参数
     */
    public void init(Context context, LogParam param) {
        // Both arguments are required even on a repeated call, which would otherwise return
        // without using them.
        if (context == null || param == null) {
            throw new NullPointerException("context or param must not be null.");
        }
        if (!this.initialized) {
            this.param = param;
            synchronized (this.lock) {
                // The default LogcatNode is dropped here, so after init only the nodes listed in
                // the param receive output, and an empty list silences all logging. The elements
                // are copied, so later changes to the param's list do not reach this one.
                this.nodes.clear();
                this.nodes.addAll(param.getLogNodeList());
                for (LogNode node : this.nodes) {
                    // Each node is initialized while the lock is held, so a concurrent println
                    // waits until every node has been set up.
                    node.init(context, param);
                }
            }
            this.initialized = true;

            // 初始化成功后，打印应用信息
            printHeader(context);
        }
    }

    /**
     * App基本信息打印，在初始化完成后打印一次。<br />
     * 内容格式：<br />
     * [ <br />
     *      分隔线 <br />
     *      包名 <br />
     *      版本号 <br />
     *      进程 <br />
     *      时间 <br />
     *      分隔线 <br />
     * ] <br />
     *
     * @param context App全局的上下文
     */
    private void printHeader(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        sb.append("\n")
            .append("==================================================").append("\n")
            .append("== Package: ").append(context.getPackageName()).append("\n")
            .append("== Version: ").append(getVersionInfo(context)).append("\n")
            .append("== Process: ").append(getProcessInfo(context)).append("\n")
            .append("== Time: ").append(sdf.format(System.currentTimeMillis())).append("\n")
            .append("==================================================").append("\n");
        final String message = sb.toString();
        // Goes straight to println without an isLoggable check, so the header is written even when
        // the configured level is above 4; the message also serves as the prebuilt line.
        println(message, 4, "", message, null);
    }

    /**
     * 获取应用版本号和版本名
     *
     * @param context 全局上下文
     *
     * @return 格式化的版本号和版本名称
     */
    private static String getVersionInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e(TAG, "Failed to get instance of PackageManager.");
            return "";
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // Formatted as versionCode : versionName, for example "120 : 1.2.0"; a null
                // versionName leaves the part after the colon empty.
                return packageInfo.versionCode + " : " + (packageInfo.versionName == null ? "" : packageInfo.versionName);
            } else {
                Log.e(TAG, "Failed to read Package-Info(versionName and versionCode).");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "An error occurred while read Package-Info(versionName and versionCode).", e);
        }
        return "";
    }

    /**
     * 获取当前进程，先获取当前进程id，在当前应用的所有进程中查询出该进程号，用获取的进程名称。
     *
     * @param context 全局上下文
     *
     * @return 当前进程
     */
    private static String getProcessInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Log.e(TAG, "Failed to get instance of ActivityManager.");
            return "";
        }
        // The running-process list is matched against this process's pid; a missing list, no
        // matching entry or an empty name falls through to the error log and an empty string.
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list != null) {
            final int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                    return pid + " : " + info.processName;
                }
            }
        }
        Log.e(TAG, "Failed to get the current process name.");
        return "";
    }

    /**
     * 输出一行日志到日志节点
     *
     * @param line 一行日志的全部内容，未构建时为 null，见 {@link LogLineBuilder}
     * @param level 日志优先级
     * @param tag    参数tag
     * @param msg    参数msg
     * @param tr     需要打印的异常，可以为空。
     */
    public void println(final String line, final int level, final String tag, final String msg, final Throwable tr) {
        // Holding the lock keeps the set of nodes fixed while one line is written to every node in
        // list order, and each line reaches all nodes before a line from another thread starts.
        synchronized (lock) {
            for (LogNode node : nodes) {
                node.println(line, level, tag, msg, tr);
            }
        }
    }
}
