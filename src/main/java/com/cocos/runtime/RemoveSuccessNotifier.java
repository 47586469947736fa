/*
 * Runnable that calls onRemoveSuccess on a RemoveCoreTask's listener, between the run
 * instrumentation hooks; the listener runs on whatever thread executes this runnable, such as a
 * Handler's.
 */
package com.cocos.runtime;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class RemoveSuccessNotifier implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final RemoveCoreTask task;

    @Override
    public void run () {
        NBSRunnableInstrumentation.preRunMethod(this);
        task.listener.onRemoveSuccess ();
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public RemoveSuccessNotifier (RemoveCoreTask task) {
        this.task = task;
    }
}
