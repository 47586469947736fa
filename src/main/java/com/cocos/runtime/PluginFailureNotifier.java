/*
 * Runnable that tells each listener registered for a plugin installation that the install failed,
 * passing the original arguments and the error. It rebuilds the lookup key from the task's bundle
 * and reads the matching entry from the manager's map of installing plugins, reached through the
 * task's callback. When no entry exists, nothing is reported.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.text.TextUtils;

import com.cocos.game.CocosGamePluginManagerV2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.List;
import java.util.Map;

import unnamed.LogHelper;

@NBSInstrumented
public class PluginFailureNotifier implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final PluginInstallTask task;
    public final Throwable error;

    public PluginFailureNotifier(final PluginInstallTask task, final Throwable error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        final Bundle args = task.args;
        final String provider = args.getString("provider");
        final String version = args.getString("version");
        // The key is the provider alone when version is null or empty; for example, provider "p"
        // and version "2" give "p_2".
        final String key = !TextUtils.isEmpty(version)
                ? LogHelper.concat(provider, "_", version) : provider;
        // The task's callback must be an InstallCallbackImpl, or this cast throws
        // ClassCastException.
        final Map<String, Object> plugin =
                ((PluginManagerImpl.InstallCallbackImpl) task.callback).manager.installingPlugins.get(key);
        if (plugin != null) {
            for (CocosGamePluginManagerV2.PluginInstallListener listener
                    : (List<CocosGamePluginManagerV2.PluginInstallListener>) (List) plugin.get("listeners")) {
                listener.onInstallFailure(args, error);
            }
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
