package com.hihonor.gameengine.dispatcher.launch;

import android.content.Context;

import com.hihonor.gameengine.common.utils.ProcessUtils;

/**
 * The five game slots: slot N runs in the process "<package>:Game<N>" and hosts the launcher
 * activity classes of that slot.
 */
public class LauncherManager {
    public static final int LAUNCHER_COUNT = 5;

    private LauncherManager() {
    }

    /**
     * The slot of the calling process, or -1 when the process is not a game slot (the main
     * process, or a name that ends in anything but a slot number).
     */
    public static int getCurrentLauncherId(Context context) {
        return getLauncherId(context, ProcessUtils.getCurrentProcessName());
    }

    static int getLauncherId(Context context, String processName) {
        String prefix = context.getPackageName() + ProcessUtils.TAG_GAME;
        if (processName == null || !processName.startsWith(prefix)) {
            return -1;
        }
        try {
            int id = Integer.parseInt(processName.substring(prefix.length()));
            return id >= 0 && id < LAUNCHER_COUNT ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String getProcessName(Context context, int id) {
        return context.getPackageName() + ProcessUtils.TAG_GAME + id;
    }
}
