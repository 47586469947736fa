/*
 * Posted to report a finished install: when run, it calls onInstallSuccess on the owning
 * installer's listener, between the instrumentation pre-run and post-run hooks.
 */
package com.cocos.runtime;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class InstallSuccessTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public final CoreInstaller owner;
    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        owner.listener.onInstallSuccess();
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public InstallSuccessTask(CoreInstaller owner) {
        this.owner = owner;
    }
}
