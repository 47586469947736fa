// Stand-in for the Honor ad SDK's task helper (second package of the same helper): post/execute hand the
// work to the main looper, runOnBackground to a background thread.
package com.hihonor.adsdk.common.task;

public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void post(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.post(runnable);
    }

    public static void execute(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.post(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        com.hihonor.adsdk.common.thread.TaskExecutor.runOnBackground(runnable);
    }
}
