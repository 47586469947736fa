package com.hihonor.gameengine.dispatcher.launch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.hihonor.gameengine.common.utils.ProcessUtils;

import org.brivirel.log.HLog;

import java.util.Map;

/**
 * Chooses the game slot (see LauncherManager) a game is launched into. Each slot remembers the
 * game it holds and when its game last became active; the choice is shared by all processes of
 * the app through one preferences file.
 */
public class Launcher {
    private static final String TAG = "Launcher";
    private static final String PREFS = "game_launchers";
    private static final String KEY_APP = "app_";
    private static final String KEY_ACTIVE_AT = "active_at_";

    private Launcher() {
    }

    /**
     * What LaunchInterceptorImpl needs of a slot: its id, whether its process runs and when its
     * game last became active (0 for a slot just given to a new game).
     */
    public static class LauncherInfo {
        public final int id;
        public final String appId;
        public final boolean isAlive;
        public final long activeAt;

        LauncherInfo(int id, String appId, boolean isAlive, long activeAt) {
            this.id = id;
            this.appId = appId;
            this.isAlive = isAlive;
            this.activeAt = activeAt;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    private static int findSlot(SharedPreferences prefs, String appId) {
        for (int id = 0; id < LauncherManager.LAUNCHER_COUNT; id++) {
            if (TextUtils.equals(appId, prefs.getString(KEY_APP + id, null))) {
                return id;
            }
        }
        return -1;
    }

    private static Integer pidOf(Context context, int id) {
        Map<String, Integer> processes = ProcessUtils.getAppProcesses(context);
        return processes.get(LauncherManager.getProcessName(context, id));
    }

    private static boolean isAlive(Context context, int id) {
        // Under a single-process host the calling process may be the slot itself.
        return pidOf(context, id) != null
                || LauncherManager.getCurrentLauncherId(context) == id;
    }

    /**
     * The slot already holding appId; else a slot never used or whose process is gone; else the
     * slot whose game was active longest ago, whose process is then ended. A slot given to a new
     * game starts with activeAt 0.
     */
    public static synchronized LauncherInfo select(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        SharedPreferences prefs = prefs(context);
        int id = findSlot(prefs, appId);
        if (id >= 0) {
            boolean alive = isAlive(context, id);
            LauncherInfo info = new LauncherInfo(id, appId, alive,
                    prefs.getLong(KEY_ACTIVE_AT + id, 0L));
            HLog.info(TAG, "select: reuse " + id + ", alive=" + alive);
            return info;
        }
        int chosen = -1;
        long oldest = Long.MAX_VALUE;
        for (int i = 0; i < LauncherManager.LAUNCHER_COUNT; i++) {
            if (prefs.getString(KEY_APP + i, null) == null || !isAlive(context, i)) {
                chosen = i;
                break;
            }
            long activeAt = prefs.getLong(KEY_ACTIVE_AT + i, 0L);
            if (activeAt < oldest) {
                oldest = activeAt;
                chosen = i;
            }
        }
        if (isAlive(context, chosen)) {
            kill(context, chosen);
        }
        prefs.edit().putString(KEY_APP + chosen, appId).putLong(KEY_ACTIVE_AT + chosen, 0L).commit();
        HLog.info(TAG, "select: slot " + chosen + " for " + appId);
        return new LauncherInfo(chosen, appId, false, 0L);
    }

    /**
     * Ends the process of the slot holding appId, if it runs; the slot keeps the game but counts
     * as never activated.
     */
    public static synchronized void killProcess(Context context, String appId) {
        SharedPreferences prefs = prefs(context);
        int id = findSlot(prefs, appId);
        if (id < 0) {
            return;
        }
        prefs.edit().putLong(KEY_ACTIVE_AT + id, 0L).commit();
        kill(context, id);
    }

    private static void kill(Context context, int id) {
        Integer pid = pidOf(context, id);
        if (pid != null && pid != Process.myPid()) {
            HLog.info(TAG, "kill slot " + id + ", pid " + pid);
            Process.killProcess(pid);
        }
    }

    /**
     * After a launch: when every slot holds a running game, the one active longest ago is freed
     * (its process ended, its game forgotten) so that the next new game finds a free slot.
     */
    public static synchronized void prepareNext(Context context) {
        SharedPreferences prefs = prefs(context);
        int oldestId = -1;
        long oldest = Long.MAX_VALUE;
        for (int i = 0; i < LauncherManager.LAUNCHER_COUNT; i++) {
            if (prefs.getString(KEY_APP + i, null) == null || !isAlive(context, i)) {
                return;
            }
            long activeAt = prefs.getLong(KEY_ACTIVE_AT + i, 0L);
            // A slot that has not yet become active is the one just launched.
            if (activeAt > 0 && activeAt < oldest) {
                oldest = activeAt;
                oldestId = i;
            }
        }
        if (oldestId >= 0) {
            HLog.info(TAG, "prepareNext: free slot " + oldestId);
            kill(context, oldestId);
            prefs.edit().remove(KEY_APP + oldestId).remove(KEY_ACTIVE_AT + oldestId).commit();
        }
    }

    /**
     * Marks the game of the calling slot as active now (GameLauncherActivity, once the game's
     * handle exists).
     */
    public static synchronized void updateActiveTime(Context context, int id, String appId) {
        if (id < 0 || id >= LauncherManager.LAUNCHER_COUNT) {
            return;
        }
        prefs(context).edit().putString(KEY_APP + id, appId)
                .putLong(KEY_ACTIVE_AT + id, System.currentTimeMillis()).commit();
    }
}
