/*
 * Stand-in for the Honor module framework's (HMF, not served) executors: the immediate one runs
 * each task on the calling thread.
 */
package com.hihonor.hmf.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static final Executor IMMEDIATE = Runnable::run;

    private TaskExecutors() {
    }

    public static Executor immediate() {
        return IMMEDIATE;
    }
}
