/*
 * Runnable that passes a list failure's error, unchanged, to the listener of the owning
 * CoreListTask on whatever thread runs it. Unlike the install notifier, it touches no bookkeeping
 * maps and only forwards the error between the instrumentation brackets.
 */
package com.cocos.runtime;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class ListFailureNotifier implements Runnable {

    public final Throwable error;
    public final CoreListTask owner;

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public ListFailureNotifier(CoreListTask owner, Throwable error)  {
        this.owner = owner;
        this.error = error;
    }

    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        this.owner.listener.onListFailure(this.error);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
