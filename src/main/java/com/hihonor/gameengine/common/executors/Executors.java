package com.hihonor.gameengine.common.executors;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.FutureWrapper;

/**
 * Executors
 *
 * The shared executors of the app: ui() on the main looper, io() for blocking work, scheduled()
 * for delayed and periodic work, and backgroundExecutor() for low priority work run one task at
 * a time. Each is created on first use.
 *
 * A throw from a task handed to execute (or to the delayed and periodic methods) goes to the
 * crash reporter, if one is set, and the thread goes on. With none set it is rethrown, which
 * reaches the thread's uncaught exception handler, except for the delayed and periodic tasks of
 * scheduled(), where it is kept in the returned future. A throw from a submitted callable is
 * always kept in its future. ui() reports to the reporter of UiExecutor, which is set on its own.
 *
 * Pool threads are daemon threads, so they never keep a JVM host from exiting.
 */
public final class Executors {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int IO_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    private static final int IO_MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final long KEEP_ALIVE_MILLIS = 30_000L;

    private static final int SCHEDULED_POOL_SIZE = 2;

    private static volatile CrashReporter crashReporter;

    private Executors() {
    }

    public static void setCrashReporter(CrashReporter reporter) {
        crashReporter = reporter;
    }

    public static DelayedExecutor ui() {
        return UiHolder.INSTANCE;
    }

    public static Executor io() {
        return IoHolder.INSTANCE;
    }

    public static ScheduledExecutor scheduled() {
        return ScheduledHolder.INSTANCE;
    }

    public static Executor backgroundExecutor() {
        return BackgroundHolder.INSTANCE;
    }

    private static Runnable reported(Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (RuntimeException | Error e) {
                CrashReporter reporter = crashReporter;
                if (reporter == null) {
                    throw e;
                }
                reporter.reportCrash(UiExecutor.stackTraceOf(e));
            }
        };
    }

    private static ThreadFactory threadFactory(String name, int priority) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        };
    }

    private static class UiHolder {
        static final UiExecutor INSTANCE = new UiExecutor();
    }

    private static class IoHolder {
        static final Executor INSTANCE = new ReportingConcurrentExecutor(IO_CORE_POOL_SIZE,
            IO_MAX_POOL_SIZE, KEEP_ALIVE_MILLIS, threadFactory("io", Thread.NORM_PRIORITY));
    }

    private static class BackgroundHolder {
        static final Executor INSTANCE = new ReportingConcurrentExecutor(1, 1, KEEP_ALIVE_MILLIS,
            threadFactory("background", Thread.MIN_PRIORITY));
    }

    private static class ScheduledHolder {
        static final ScheduledExecutor INSTANCE = new ScheduledPool(SCHEDULED_POOL_SIZE,
            threadFactory("scheduled", Thread.NORM_PRIORITY));
    }

    /**
     * A ConcurrentExecutor whose executed tasks report what they throw.
     */
    private static class ReportingConcurrentExecutor extends ConcurrentExecutor {
        ReportingConcurrentExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                    ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, threadFactory);
        }

        @Override
        public void execute(Runnable runnable) {
            super.execute(reported(runnable));
        }
    }

    /**
     * ScheduledExecutor on a java.util.concurrent scheduled pool. Delays are in milliseconds.
     */
    private static class ScheduledPool implements ScheduledExecutor {
        private final ScheduledThreadPoolExecutor executor;

        ScheduledPool(int corePoolSize, ThreadFactory threadFactory) {
            executor = new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
            // Cancelled delayed tasks leave the queue at once instead of at their due time.
            executor.setRemoveOnCancelPolicy(true);
        }

        /**
         * The pool keeps a task's throw in the future that nobody holds here, so with no crash
         * reporter set it goes to the thread's uncaught exception handler instead of being lost.
         */
        @Override
        public void execute(Runnable runnable) {
            executor.execute(() -> {
                try {
                    reported(runnable).run();
                } catch (RuntimeException | Error e) {
                    Thread thread = Thread.currentThread();
                    thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
                }
            });
        }

        @Override
        public <T> Future<T> submit(Callable<T> callable) {
            return new FutureWrapper<>(executor.submit(callable));
        }

        /**
         * With no crash reporter set, a throw is kept in the returned future.
         */
        @Override
        public Future executeWithDelay(Runnable runnable, long delay) {
            return new FutureWrapper<>(
                executor.schedule(reported(runnable), delay, TimeUnit.MILLISECONDS));
        }

        /**
         * The period comes before the start time. With no crash reporter set, a throw ends the
         * repetition and is kept in the returned future.
         */
        @Override
        public Future scheduleAtFixedRate(Runnable runnable, long PeriodTime, long runStartTime,
            TimeUnit timeUnit) {
            return new FutureWrapper<>(executor.scheduleAtFixedRate(reported(runnable),
                runStartTime, PeriodTime, timeUnit));
        }

        @Override
        public Future scheduleWithFixedDelay(Runnable runnable, long PeriodTime, long runStartTime,
            TimeUnit timeUnit) {
            return new FutureWrapper<>(executor.scheduleWithFixedDelay(reported(runnable),
                runStartTime, PeriodTime, timeUnit));
        }
    }
}
