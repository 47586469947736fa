/*
 * Reduced future handle that exposes only cancellation, a blocking get and a cancelled check.
 */
package com.hihonor.gameengine.common.executors;

import java.util.concurrent.ExecutionException;

/**
 * Future
 * 
 *
 */
public interface Future<V> {
    boolean cancel(boolean mayInterruptIfRunning);

    V get() throws ExecutionException, InterruptedException;

    boolean isCancelled();
}
