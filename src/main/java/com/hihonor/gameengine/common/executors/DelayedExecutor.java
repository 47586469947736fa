/*
 * Extends Executor with running a task after a delay, returning a Future that can cancel it.
 */
package com.hihonor.gameengine.common.executors;

/**
 * DelayedExecutor
 * 
 *
 */
public interface DelayedExecutor extends Executor {
    public Future executeWithDelay(Runnable runnable, long delay);
}
