/*
 * Wraps a native file logger for the whole process. init loads the native libraries, opens an
 * appender that writes into cache and external-files XLog directories, and installs it as the Log
 * implementation. A flag set on the first call keeps later init calls from reopening it. flush
 * pushes buffered entries out and close shuts the appender. getProcessName supplies the
 * per-process file name prefix, so separate processes of one app write to separate files.
 */
package com.hihonor.gameengine.common.utils

import android.app.ActivityManager
import android.content.Context

import com.hihonor.gameengine.common.R
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog

import java.io.File
import java.io.IOException

import unnamed.LogHelper

/**
 * 封装的日志工具
 */
object XLogUtil {

    private const val TAG = "XLogUtil"
    private const val MAX_COUNT = 10

    /**
     * 日志录制开关
     */
    const val RECORD_ENABLE = true

    /**
     * Matches the current pid against the running app processes. It returns null when the list is
     * unavailable, no entry matches, or any error occurs.
     */
    private fun getProcessName(context: Context): String? {
        return try {
            val pid = android.os.Process.myPid()
            val manager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = manager.runningAppProcesses ?: return null
            for (process in processes) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
            null
        } catch (ex: Throwable) {
            Log.e(TAG, "Get progress name ex! message is " + ex.message)
            null
        }
    }

    /**
     * 日志系统是否已经初始化
     */
    private var INITEZ = false

    fun close(){
        Log.appenderClose()
    }

    /**
     * mkdir creates only the final XLog directory under the external files directory. The path is
     * returned whether or not the directory exists afterwards.
     */
    fun createLogPath(context: Context): String {
        val path =
            LogHelper.concat(StringBuilder().append(context.getExternalFilesDir("")?.canonicalPath), java.io.File.separator, "XLog")
        val file = File(path)
        if (!file.exists()) {
            file.mkdir()
        }
        return path
    }

    /**
     * 初始化，只生效一次。日志写入路径 <phoneSDCard>/Android/data/<packagename>/files/XLog
     */
    @Throws(IOException::class)
    fun init(context: Context) {
        if (INITEZ) {
            android.util.Log.i(TAG, "already init")
            return
        }
        // The flag is set before the libraries load and the appender opens. If a later step
        // throws, further init calls still return early.
        INITEZ = true
        android.util.Log.i(TAG, "init")
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
        val pubKey = context.getString(R.string.xlog_pub_key)
        val cachePath = LogHelper.concat(StringBuilder().append(context.cacheDir?.canonicalPath), java.io.File.separator, "XLog")
        val path = createLogPath(context)
        // 24 * 10 * 3600 = 864000 seconds, which is ten days.
        Xlog.setMaxAliveTime((((24 * 10) * 3600).toLong())) // 日志最大存活时间
        val processName: String? = getProcessName(context)
        // Replacing ':' with '_' turns a sub-process name such as "app:remote" into "app_remote"
        // for the file prefix. A null name passes through unchanged.
        Xlog.appenderOpen(
            0,
            0,
            cachePath,
            path,
            processName?.replace(':', '_'),
            0,
            pubKey
        )
        Xlog.setConsoleLogOpen(false) // 关闭控制台日志输出
        // The Log implementation is installed only after the appender is open and console output
        // is off.
        Log.setLogImp(Xlog())
    }

    /**
     * 立即刷新写缓存
     *
     * @param isSync 是否同步刷新
     */
    fun flush(isSync: Boolean = false) {
        // isSync defaults to false.
        Log.appenderFlush(isSync)
    }
}
