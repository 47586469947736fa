/*
 * Runs tasks by key so that each key has at most one task in flight and one waiting, and the
 * waiting slot keeps only the newest submission. submit and shutdown post to a dedicated
 * HandlerThread, and enqueue, startTask, checkState and the pool code run only there, so per-key
 * state and the pool fields change on that one thread. A started task runs on the main looper or
 * on a thread pool. When it ends, runTask posts checkState back to that thread, which holds the
 * slot until minRuntime has passed and then starts the pending task or drops the key.
 */
package com.hihonor.gameengine.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class ThrottleTool {

    private static final String TAG = "ThrottleTool";

    private static final int QUEUE_CAPACITY = 256;

    public static final ThrottleTool INSTANCE = new ThrottleTool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Handler workHandler;

    /**
     * An entry is created on the first submit for a key and removed once that key has nothing
     * running or pending.
     */
    private final ConcurrentHashMap<String, ThrottleState> states = new ConcurrentHashMap<>();

    private ThreadPoolExecutor threadPool;

    /**
     * runOnPool sets this when the queue is full, and startTask clears it before each attempt and
     * reads it right after. This works only because both run on the work thread.
     */
    private boolean poolRejected;

    public enum EThreadType {
        MAIN_THREAD,
        WORK_THREAD
    }

    public static class TaskWrapper {

        public Runnable task;
        public EThreadType threadType;
        public long minRuntime;

        private TaskWrapper(Runnable task, EThreadType threadType, long minRuntime) {
            this.task = task;
            this.threadType = threadType;
            this.minRuntime = minRuntime;
        }
    }

    public static class ThrottleState {

        public long lastStartTime = 0;
        public TaskWrapper runningTask = null;
        public TaskWrapper pendingTask = null;

        private ThrottleState() {
        }
    }

    private ThrottleTool() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    private void runOnPool(Runnable runnable) {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(2, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(QUEUE_CAPACITY));
        }
        // The task goes to the pool only while its queue has a free slot. Otherwise it is not run,
        // and only this flag and an error log record it.
        if (threadPool.getQueue().remainingCapacity() > 0) {
            threadPool.execute(runnable);
        } else {
            poolRejected = true;
            HLog.err(TAG, LogHelper.newBuilder("thread pool is over, wait queue size: ").append(threadPool.getQueue().size()).toString());
        }
    }

    private void scheduleDispatch(ThrottleState state, String uniqueKey) {
        postDispatch(state, uniqueKey);
    }

    // Waits until the running task has held its slot for minRuntime, then starts the latest pending task or clears the state.
    private void checkState(ThrottleState state, String uniqueKey) {
        if (state.runningTask.minRuntime > 0) {
            long execTime = SystemClock.uptimeMillis() - state.lastStartTime;
            long remainTime = state.runningTask.minRuntime - execTime;
            if (remainTime > 0) {
                // For example, with minRuntime 500 and a task that finished 200 ms after it
                // started, remainTime is 300, so the check runs again 300 ms later and any task
                // submitted meanwhile keeps waiting.
                workHandler.postDelayed(() -> postDispatch(state, uniqueKey), remainTime);
                return;
            }
        }
        if (state.pendingTask != null) {
            TaskWrapper taskWrap = state.pendingTask;
            state.pendingTask = null;
            startTask(state, uniqueKey, taskWrap);
        } else {
            // Nothing is waiting, so the key is dropped and the next submit for it starts at once
            // with fresh state.
            state.runningTask = null;
            state.lastStartTime = 0;
            states.remove(uniqueKey);
        }
    }

    private void runTask(Runnable runnable, ThrottleState state, String uniqueKey) {
        try {
            runnable.run();
        } catch (Throwable e) {
            LogHelper.logError(e, LogHelper.newBuilder("runTask error"), TAG);
        }
        // Dispatch is posted even when the task threw, so the key's slot is still released and its
        // pending work can start.
        postDispatch(state, uniqueKey);
    }

    private void shutdownPool() {
        if (threadPool != null) {
            threadPool.shutdown();
            // Clearing the field lets runOnPool build a new pool if tasks are submitted after
            // shutdown.
            threadPool = null;
        }
    }

    private void enqueue(String uniqueKey, Runnable runnable, EThreadType threadType, long minRuntime) {
        ThrottleState state = states.get(uniqueKey);
        if (state == null) {
            state = new ThrottleState();
            states.put(uniqueKey, state);
        }
        TaskWrapper taskWrap = new TaskWrapper(runnable, threadType, minRuntime);
        if (state.runningTask == null) {
            startTask(state, uniqueKey, taskWrap);
        } else {
            // An earlier pending task is overwritten here and never runs: submitting A, B and C
            // while A runs leaves only C to follow A.
            state.pendingTask = taskWrap;
        }
    }

    private void postDispatch(ThrottleState state, String uniqueKey) {
        workHandler.post(() -> checkState(state, uniqueKey));
    }

    private void startTask(ThrottleState state, String uniqueKey, TaskWrapper taskWrap) {
        state.runningTask = taskWrap;
        // The start time is taken when the task is posted, not when it begins executing, and
        // minRuntime is measured from it.
        state.lastStartTime = SystemClock.uptimeMillis();
        Runnable runnable = () -> runTask(taskWrap.task, state, uniqueKey);
        if (taskWrap.threadType == EThreadType.MAIN_THREAD) {
            mainHandler.post(runnable);
        } else {
            poolRejected = false;
            runOnPool(runnable);
            if (poolRejected) {
                // A task the pool would not take gets a dispatch right away, so its key is not
                // left waiting for a run that will never finish.
                scheduleDispatch(state, uniqueKey);
            }
        }
    }

    public void shutdown() {
        workHandler.post(() -> shutdownPool());
    }

    public void submit(String id, EThreadType threadType, long minRuntime, Runnable task) {
        workHandler.post(() -> enqueue(id, task, threadType, minRuntime));
    }
}
