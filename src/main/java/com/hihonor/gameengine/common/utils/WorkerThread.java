/*
 * Runs tasks on one shared background thread through a Handler bound to that thread's Looper. The
 * thread starts when the class is first used. Tasks run one at a time on that thread, and nothing
 * here ever quits it.
 */
package com.hihonor.gameengine.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.brivirel.log.HLog;

public class WorkerThread {
    private static final Handler handler;
    private static final String TAG = "WorkerThread";

    static {
        HandlerThread handlerThread = new HandlerThread("Schedule-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * Returns false only for a null task. The result of post is ignored, so true means only that
     * the task was handed to the Handler.
     */
    public static boolean run(Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        handler.post(runnable);
        return true;
    }

    /**
     * A null task or negative delay is logged and refused. delay is in milliseconds from now, and
     * 0 behaves like run.
     */
    public static boolean runDelay(Runnable runnable, long delay) {
        if (runnable == null || delay < 0) {
            HLog.info(TAG, "Failed to execute delay task, delay = " + delay);
            return false;
        }
        handler.postDelayed(runnable, delay);
        return true;
    }
}
