/*
 * Minimal task-execution contract: either fire-and-forget execute, or submit a Callable and get
 * back a Future.
 */
package com.hihonor.gameengine.common.executors;

import java.util.concurrent.Callable;

/**
 * Executor
 *
 */
public interface Executor {
    public void execute(Runnable runnable);

    public <T> Future<T> submit(Callable<T> callable);
}
