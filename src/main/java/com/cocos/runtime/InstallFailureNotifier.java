/*
 * Runnable posted to an install task's handler to report a failed install. It removes the task's
 * gameId entry from the shared futures and tasks maps, then hands the error to the task's listener
 * on the handler's thread.
 */
package com.cocos.runtime;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class InstallFailureNotifier implements Runnable {
    public final Throwable error;
    public final PackageInstallTask task;
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public InstallFailureNotifier(PackageInstallTask task, Throwable error) {
        this.task = task;
        this.error = error;
    }

    public void run() {
        // preRunMethod and sufRunMethod bracket the body for the instrumentation agent.
        NBSRunnableInstrumentation.preRunMethod(this);
        this.task.futures.remove(this.task.gameId);
        this.task.tasks.remove(this.task.gameId);
        // The map entries are already gone when the listener runs, so the listener can start a new
        // install for the same game ID.
        this.task.listener.onInstallFailure(this.error);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
