/*
 * Decorator that moves the wrapped node's init and println work onto one background thread, so the
 * logging call returns at once and the work runs later in the order it was queued.
 */
package com.hihonor.appgallery.log;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 为了保证{@link Log}的打印接口在主线程中被调用时，不耗时，并保证日志顺序，实现此节点，
 * 将被包装节点的工作放到单独的线程中依次执行。
 */
public final class ThreadLogNode implements LogNode {

    /**
     * 日志输出的线程，所有的日志工作均在此线程中进行。
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public ThreadLogNode(LogNode node) {
        this.node = node;
    }

    private final LogNode node;

    @Override
    public void init(Context context, LogParam param) {
        // A single-thread executor runs tasks one at a time in submission order, so an init queued
        // first finishes before any later println on the wrapped node.
        executor.execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                node.init(context, param);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void println(String line, int level, String tag, String msg, Throwable tr) {
        executor.execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // preRunMethod and sufRunMethod bracket the real call for the imported
                // instrumentation; the wrapped node's work runs between them.
                NBSRunnableInstrumentation.preRunMethod(this);
                node.println(line, level, tag, msg, tr);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
}
