/*
 * Carries one progress value to the owning installer's listener. The value is fixed at
 * construction, so each posted task reports the progress from when it was created, even if it runs
 * later.
 */
package com.cocos.runtime;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class ProgressNotifyTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public final CoreInstaller owner;
    public final float progress;

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        owner.listener.onInstallProgress(progress);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public ProgressNotifyTask(CoreInstaller owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }
}
