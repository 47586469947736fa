/*
 * Adds repeating tasks to DelayedExecutor, either at a fixed rate or with a fixed delay between
 * runs; each call returns a Future.
 */
package com.hihonor.gameengine.common.executors;

import java.util.concurrent.TimeUnit;

/**
 * ScheduledExecutor
 * 
 *
 */
public interface ScheduledExecutor extends DelayedExecutor {
    Future scheduleAtFixedRate(Runnable runnable, long PeriodTime, long runStartTime,
        TimeUnit timeUnit);

    Future scheduleWithFixedDelay(Runnable runnable, long PeriodTime, long runStartTime,
        TimeUnit timeUnit);
}
