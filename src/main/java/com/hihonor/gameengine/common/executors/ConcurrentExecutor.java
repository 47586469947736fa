/*
 * Builds a thread pool that adds threads before it queues tasks. WorkQueue refuses an offer
 * whenever every pool thread is busy, which makes ThreadPoolExecutor start another thread, up to
 * maximumPoolSize. Once the pool is at the maximum, it rejects the task and rejectedHandler puts
 * it in the queue through superOffer, so the task waits instead of being dropped.
 */
package com.hihonor.gameengine.common.executors;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.FutureWrapper;

/**
 * ConcurrentExecutor
 *
 */
public class ConcurrentExecutor implements Executor {
    private final WorkQueue<Runnable> workQueue = new WorkQueue<>();

    private final ThreadPoolExecutor executor;

    private final RejectedExecutionHandler rejectedHandler =
        (runnable, executor) -> workQueue.superOffer(runnable);

    public ConcurrentExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                              ThreadFactory threadFactory) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
            TimeUnit.MILLISECONDS, workQueue, threadFactory, rejectedHandler);
    }

    public static ThreadPoolExecutor getExecutor(ConcurrentExecutor concurrentExecutor) {
        return concurrentExecutor.executor;
    }

    private void enqueue(Runnable runnable, ThreadPoolExecutor tpe) {
        workQueue.superOffer(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        return new FutureWrapper<>(executor.submit(callable));
    }

    /**
     * WorkQueue
     *
     */
    public class WorkQueue<E> extends LinkedBlockingQueue<E> {
        @Override
        public boolean offer(E e) {
            // Example with core 2 and max 4: with two threads both busy, the third task is refused
            // here, so a third thread starts. With four threads busy, the task is rejected and
            // rejectedHandler queues it.
            if (executor.getActiveCount() < executor.getPoolSize()) {
                return super.offer(e);
            }
            return false;
        }

        public void superOffer(E e) {
            super.offer(e);
        }
    }
}
