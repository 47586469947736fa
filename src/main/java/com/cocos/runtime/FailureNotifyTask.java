/*
 * Runs on the handler the removal task posts to: it first drops the failed task's future from the
 * shared list, then passes the error to the task's listener, so the list is already updated when
 * the listener runs.
 */
package com.cocos.runtime;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class FailureNotifyTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final UserRemoveTask task;
    public final Throwable error;
    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        UserRemoveTask.removeTask(this.task, this.task.self);
        this.task.listener.onFailure(this.error);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public FailureNotifyTask(UserRemoveTask task, Throwable error) {
        this.task = task;
        this.error = error;
    }
}
