/*
 * Process-wide single-thread executor shared by the reporting code. Tasks run one at a time in
 * submission order, which StatReporter relies on to write statistics before reading them back.
 */
package com.hihonor.hm.common.report;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 上报任务线程池
 */
public class ReportExecutor {

    private static final ReportExecutor instance = new ReportExecutor();

    private final Executor executor;

    public static ReportExecutor getInstance() {
        return instance;
    }

    private ReportExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
