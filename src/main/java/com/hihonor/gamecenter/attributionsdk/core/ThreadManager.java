/*
 * Runs background tasks on one shared, lazily created pool of two threads. execute creates the
 * pool on first use if init was not called, and shutdown stops it with shutdownNow; a later
 * execute or init builds a new pool. All public entry points are synchronized on the class, so
 * creation, shutdown and submission do not interleave.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程管理器
 */

public class ThreadManager {
    /**
     * 线程池大小
     */
    private static final int poolSize = 2;
    /**
     * 空闲线程存活时间（秒）
     */
    private static final int keepAliveSeconds = 60;
    /**
     * 线程执行器
     */
    private static ExecutorService executor;
    /**
     * 是否初始化
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 创建一个线程
     *
     * @param name     线程名
     * @param daemon   是否为守护线程
     * @param runnable 线程执行体
     * @return 线程
     */
    private static Thread createThread(String name, boolean daemon, Runnable runnable) {
        Thread tmp = new Thread(runnable, name);
        tmp.setDaemon(daemon);
        return tmp;
    }

    /**
     * 创建一个线程工厂
     *
     * @param name   线程名
     * @param daemon 是否为守护线程
     * @return 线程工厂
     */
    public static ThreadFactory newThreadFactory(String name, boolean daemon) {
        // Every thread from this factory gets the same name.
        return runnable -> createThread(name, daemon, runnable);
    }

    /**
     * 执行任务
     */

    public static synchronized void execute(@NonNull Runnable runnable) {
        ensureInitialized();
        executor.execute(runnable);
    }

    /**
     * 创建线程池
     */

    public static synchronized void init() {
        if (initialized.compareAndSet(false, true)) {
            // Core and max size are both 2 and the deque is unbounded, so at most two tasks run at
            // once and the rest wait in the queue.
            executor = new ThreadPoolExecutor(
                    poolSize,
                    poolSize,
                    keepAliveSeconds,
                    TimeUnit.SECONDS,
                    new LinkedBlockingDeque<>(),
                    newThreadFactory("attribution_sdk-sql", false)
            );
        }
    }

    /**
     * 关闭线程池
     */

    public static synchronized void shutdown() {
        if (initialized.compareAndSet(true, false)) {
            if (!executor.isShutdown()) {
                // shutdownNow interrupts running tasks and drops queued ones; since the flag is
                // reset, the next execute creates a fresh pool.
                executor.shutdownNow();
            }
        }
    }

    /**
     * 检查线程池是否已经初始化
     */
    private static synchronized void ensureInitialized() {
        if (!initialized.get()) {
            // Logs the missing init, then creates the pool so the task still runs.
            Log.e("ThreadManager", "excutor not init");
            init();
        }
    }
}
