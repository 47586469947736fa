/*
 * Runnable that passes a stored Throwable to a RemoveCoreTask's listener as a remove failure,
 * between the run instrumentation hooks; the listener runs on whatever thread executes this
 * runnable.
 */
package com.cocos.runtime;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class RemoveFailureNotifier implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final RemoveCoreTask task;
    public final Throwable t;

    @Override
    public void run () {
        NBSRunnableInstrumentation.preRunMethod(this);
        task.listener.onRemoveFailure (t);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public RemoveFailureNotifier (RemoveCoreTask task, Throwable t) {
        this.task = task;
        this.t = t;
    }
}
