/*
 * Runs background work on two executors behind a lazily created singleton: submit feeds a pool of
 * four threads, and submitReport feeds a single thread, so report tasks run one at a time in
 * submission order.
 */
package com.hihonor.hm.httpdns.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a singleton HTTP thread pool
 */
public class DnsExecutor {

    /**
     * Shared by both thread factories, so numbering runs across the two pools in creation order;
     * e.g. two HTTP threads and then a report thread are named httpdns-0, httpdns-1 and report-2.
     */
    private int threadCounter = 0;
    private ExecutorService httpExecutor = Executors.newFixedThreadPool(4, runnable -> createHttpThread(runnable));
    private ExecutorService reportExecutor = Executors.newSingleThreadExecutor(runnable -> createReportThread(runnable));

    private Thread createHttpThread(Runnable runnable) {
        String threadName = "httpdns-" + threadCounter++;
        return new Thread(runnable, threadName);
    }

    private Thread createReportThread(Runnable runnable) {
        String threadName = "report-" + threadCounter++;
        return new Thread(runnable, threadName);
    }

    private DnsExecutor() {
    }

    public static DnsExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the single instance
     * is created then, and only once.
     */
    public static class SingletonHolder {
        private static final DnsExecutor instance = new DnsExecutor();

        private SingletonHolder() {
        }

        public static DnsExecutor getInstance() {
            return instance;
        }

    }

    public void submit(Runnable r) {
        httpExecutor.submit(r);
    }

    public void submitReport(Runnable r) {
        reportExecutor.submit(r);
    }
}
