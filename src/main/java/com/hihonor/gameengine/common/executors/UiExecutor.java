package com.hihonor.gameengine.common.executors;

import android.os.Handler;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import unnamed.FutureWrapper;

/**
 * UiExecutor
 *
 * Runs tasks on the main looper. Every task is posted, also when the caller is already on the
 * main thread, so tasks run in the order they were handed in.
 */
public class UiExecutor implements DelayedExecutor {
    /**
     * Receives what a task throws. With none set, the throwable is rethrown on the main thread.
     */
    private static volatile CrashReporter crashReporter;

    private final Handler handler = new Handler(Looper.getMainLooper());

    UiExecutor() {
    }

    public static void setCrashReporter(CrashReporter reporter) {
        crashReporter = reporter;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(() -> runReported(runnable));
    }

    /**
     * A throw from the callable is kept in the future, to be seen through get().
     */
    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        handler.post(task);
        return new FutureWrapper<>(task);
    }

    /**
     * The delay is in milliseconds. Cancelling the returned future takes the task off the queue
     * if it has not started.
     */
    @Override
    public Future executeWithDelay(Runnable runnable, long delay) {
        DelayedTask task = new DelayedTask(runnable);
        handler.postDelayed(task, delay);
        return task;
    }

    private static void runReported(Runnable runnable) {
        try {
            runnable.run();
        } catch (RuntimeException | Error e) {
            CrashReporter reporter = crashReporter;
            if (reporter == null) {
                throw e;
            }
            reporter.reportCrash(stackTraceOf(e));
        }
    }

    static String stackTraceOf(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * A posted task that is also its own future. It runs at most once, and not at all once
     * cancelled.
     */
    private class DelayedTask implements Runnable, Future<Object> {
        private static final int PENDING = 0;
        private static final int RUNNING = 1;
        private static final int DONE = 2;
        private static final int CANCELLED = 3;

        private final Runnable runnable;
        private final CountDownLatch finished = new CountDownLatch(1);
        private int state = PENDING;
        private Throwable failure;

        DelayedTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            synchronized (this) {
                if (state != PENDING) {
                    return;
                }
                state = RUNNING;
            }
            try {
                runReported(runnable);
            } catch (RuntimeException | Error e) {
                failure = e;
                throw e;
            } finally {
                synchronized (this) {
                    state = DONE;
                }
                finished.countDown();
            }
        }

        /**
         * A task that has started is not interrupted: it runs on the main thread.
         */
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            synchronized (this) {
                if (state != PENDING) {
                    return false;
                }
                state = CANCELLED;
            }
            handler.removeCallbacks(this);
            finished.countDown();
            return true;
        }

        /**
         * Waits for the task to finish. Called on the main thread before the task ran, this waits
         * for ever.
         */
        @Override
        public Object get() throws ExecutionException, InterruptedException {
            finished.await();
            synchronized (this) {
                if (state == CANCELLED) {
                    throw new CancellationException();
                }
            }
            if (failure != null) {
                throw new ExecutionException(failure);
            }
            return null;
        }

        @Override
        public synchronized boolean isCancelled() {
            return state == CANCELLED;
        }
    }
}
