/*
 * Runs doInBackground on whichever thread executes run(), then posts onPostExecute with its result
 * to the main looper, with instrumentation pre/post hooks around both steps.
 */
package com.hihonor.gameengine.common.executors;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public abstract class AbsTask<T> implements Runnable {

    public transient  NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @WorkerThread
    public abstract T doInBackground();

    @UiThread
    public void onPostExecute(T result) {

    }

    public AbsTask() {

    }

    private void notifyPostExecute(final T result) {
        onPostExecute(result);
    }

    /**
     * Calls onPostExecute directly on the caller's thread, without the main-looper post that run()
     * performs.
     */
    public void postResult(T result) {
        onPostExecute(result);
    }

    @Override
    public final void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // If doInBackground throws, nothing is posted and the closing instrumentation hook is
        // skipped.
        final T result = doInBackground();
        MAIN_HANDLER.post(() -> notifyPostExecute(result));
        NBSRunnableInstrumentation.sufRunMethod(this);
    }


}
