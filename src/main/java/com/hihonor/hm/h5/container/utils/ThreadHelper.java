/*
 * Runs tasks either on a fixed-size worker pool or on the main thread. The pool is created when
 * the class loads, with a quarter of the available processors and at least one thread. postOnUi
 * runs inline when already on the main looper, while postOnUiDelayed always posts. release shuts
 * the pool down, and because the executor is a static final field, later executeOnWork calls drop
 * their tasks.
 */
package com.hihonor.hm.h5.container.utils;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.hm.h5.container.H5Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程工具类
 */
public class ThreadHelper {

    private static final String logTag = "ThreadHelper";

    /**
     * release quits this handler's looper when one is set.
     */
    private static Handler workHandler;

    private static final ExecutorService workExecutor = createWorkExecutor();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Example: 8 processors give 2 threads; 3 processors give 0, which is raised to 1.
     */
    private static int computeWorkPoolSize() {
        int cpuNum = 0;
        Runtime runtime = Runtime.getRuntime();
        if (runtime != null) {
            cpuNum = runtime.availableProcessors() / 4;
        }
        return cpuNum <= 0 ? 1 : cpuNum;
    }

    private static ExecutorService createWorkExecutor() {
        int cpuNum = computeWorkPoolSize();
        H5Logger.i(logTag, "executeOnWork num: " + cpuNum);
        return Executors.newFixedThreadPool(cpuNum, new WorkThreadFactory());
    }

    /**
     * 线程执行
     *
     * @param runnable runnable
     */
    public static synchronized void executeOnWork(Runnable runnable) {
        // Synchronized like release, so the shutdown check and the submit cannot be split by a
        // concurrent release. Because submit is used, an exception thrown by the task goes into
        // the returned Future, which is discarded.
        if (runnable != null && !workExecutor.isShutdown()) {
            workExecutor.submit(runnable);
        }
    }

    public static void postOnUi(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Looper looper = Looper.myLooper();
        // Running inline on the main thread means this runnable runs before messages already
        // queued on the main looper.
        if (looper == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postOnUiDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // Always posts, even from the main thread; delay is in milliseconds from now.
        mainHandler.postDelayed(runnable, delay);
    }

    public static synchronized void release() {
        if (workHandler != null) {
            Looper looper = workHandler.getLooper();
            if (looper != null) {
                // quitSafely lets messages already due be handled before the looper stops.
                looper.quitSafely();
            }
            workHandler = null;
        }
        // Tasks already queued still run, but no new ones are accepted.
        workExecutor.shutdown();
    }

    /**
     * Work线程工厂类
     */
    public static class WorkThreadFactory implements ThreadFactory {
        /**
         * Counter for thread names, starting at 1, so names run prefix-1, prefix-2 and so on.
         */
        private int threadNumber = 1;

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "DailyVideo-work-" + threadNumber++);
        }
    }
}
