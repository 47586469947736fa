// Stand-in for the Honor updater SDK (not served): its worker threads (one pool for checks and
// requests, one thread for status queries).
package com.dorbebex.updater.upsdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "UpdateSdk-task");
        thread.setDaemon(true);
        return thread;
    });

    private static final ExecutorService QUERY_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "UpdateSdk-query");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void executeQuery(Runnable runnable) {
        QUERY_EXECUTOR.execute(runnable);
    }
}
