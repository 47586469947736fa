// Stand-in for the Honor ad SDK's task helper (second package of the same helper): post/execute hand the
// work to the main looper; postDelayed/removeCallbacks time work on the main looper; postToMain posts to
// the main looper, postToReport and postAsync run on a background thread. Batched IPC sends are not
// asynchronous here (isAsyncEnabled is false): they run on the caller's thread.
package com.hihonor.adsdk.common.task;

import android.os.Handler;
import android.os.Looper;

public final class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    /** The executor needs no start-up here, so it is always ready. */
    public static boolean isReady() {
        return true;
    }

    public static boolean isAsyncEnabled() {
        return false;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static void post(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.post(runnable);
    }

    public static void postTask(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.post(runnable);
    }

    public static void execute(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postToReport(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.runOnBackground(runnable);
    }

    public static void postAsync(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.runOnBackground(runnable);
    }
}
