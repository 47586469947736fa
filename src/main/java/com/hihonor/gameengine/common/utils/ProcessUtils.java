/*
 * Identifies the current process and lists the other processes of the same app.
 * getCurrentProcessName resolves the name once and caches it in a static field.
 * getCurrentProcessType, isMainProcess and isAppProcess classify that name against the package
 * name, and the last two cache their answers too. The ActivityManager-based methods keep only
 * processes with this process's uid, so processes of other apps are ignored.
 */
package com.hihonor.gameengine.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class ProcessUtils {
    public static final String TAG_GAME = ":Game";
    public static final int TYPE_GAME = 2;
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_OTHER = 3;
    private static final String TAG = "ProcessUtils";
    /**
     * These caches are filled lazily and never reset, so the first context passed decides the
     * cached booleans for the rest of the process.
     */
    private static Boolean appProcessCache;
    private static String currentProcessName;
    private static Boolean mainProcessCache;

    /**
     * Returns null when the file can't be read; the path is built with Locale.US so the pid is
     * written with ASCII digits.
     */
    private static String readCmdline(int pid) {
        String path = String.format(Locale.US, "/proc/%d/cmdline", Integer.valueOf(pid));
        try {
            String content = FileUtils.readFileAsString(path);
            if (content != null) {
                // cmdline is NUL-terminated; keep only the process name
                int indexOf = content.indexOf(0);
                return indexOf >= 0 ? content.substring(0, indexOf) : content;
            }
            return null;
        } catch (IOException e) {
            HLog.err(TAG, "Fail to read cmdline", e);
            return null;
        }
    }

    /**
     * Maps process name to pid for each running process with this uid, except the one named
     * exactly after the package. A null or empty list gives an immutable empty map; otherwise the
     * result is a mutable HashMap. If two entries share a name, the later pid wins.
     */
    public static Map<String, Integer> getAppProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return Collections.emptyMap();
        }
        HashMap<String, Integer> hashMap = new HashMap<>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.uid == Process.myUid()) {
                hashMap.put(runningAppProcessInfo.processName, Integer.valueOf(runningAppProcessInfo.pid));
            }
        }
        hashMap.remove(context.getPackageName());
        return hashMap;
    }

    /**
     * The result may be null or empty when every source fails. A null result is not cached, so the
     * next call tries again, while an empty string stays cached.
     */
    public static String getCurrentProcessName() {
        if (currentProcessName == null) {
            // The platform knows the name (API 33, then API 28); /proc is the last resort.
            currentProcessName = Build.VERSION.SDK_INT >= 33 ? Process.myProcessName() : null;
            if (TextUtils.isEmpty(currentProcessName) && Build.VERSION.SDK_INT >= 28) {
                currentProcessName = Application.getProcessName();
            }
            if (TextUtils.isEmpty(currentProcessName)) {
                currentProcessName = readCmdline(Process.myPid());
            }
            String name = currentProcessName;
            if (name == null || name.isEmpty()) {
                HLog.err(TAG, "Can't get current process name");
            }
        }
        return currentProcessName;
    }

    /**
     * With package a.b, the name "a.b" gives TYPE_MAIN, "a.b:Game" gives TYPE_GAME, and
     * "a.b:push", null or "" give TYPE_OTHER. The exact match is tested before the ":Game" check.
     */
    public static int getCurrentProcessType(Context context) {
        String processName = getCurrentProcessName();
        int type = TYPE_OTHER;
        if (!TextUtils.isEmpty(processName)) {
            if (processName.equals(context.getPackageName())) {
                type = TYPE_MAIN;
            } else if (processName.contains(TAG_GAME)) {
                type = TYPE_GAME;
            }
        }
        LogHelper.logValue("getCurrentProcessType:type: ", type, TAG);
        return type;
    }

    /**
     * Returns the pid of this uid's process named exactly after the package, or -1 when the list
     * is null, empty or has no such entry.
     */
    public static int getMainProcessPid(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses != null) {
            if (runningAppProcesses.isEmpty()) {
                return -1;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.uid == Process.myUid() && TextUtils.equals(runningAppProcessInfo.processName, context.getPackageName())) {
                    return runningAppProcessInfo.pid;
                }
            }
        }
        return -1;
    }

    public static boolean isAppProcess(Context context) {
        if (appProcessCache == null) {
            // This is a prefix test, so "<package>:Game2" also counts. getCurrentProcessType
            // instead accepts ":Game" anywhere in the name.
            appProcessCache = Boolean.valueOf(getCurrentProcessName().startsWith(context.getPackageName() + TAG_GAME));
        }
        return appProcessCache.booleanValue();
    }

    public static boolean isMainProcess(Context context) {
        if (mainProcessCache == null) {
            // equals is called on the package name, so a null process name gives false.
            mainProcessCache = Boolean.valueOf(context.getPackageName().equals(getCurrentProcessName()));
        }
        return mainProcessCache.booleanValue();
    }
}
