/*
 * Runnable that delivers one download failure to every listener registered under a key in the
 * downloader's downloadListeners map, wrapped in instrumentation pre/post hooks.
 */
package com.cocos.runtime;

import com.cocos.game.CocosGameCoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.List;

@NBSInstrumented
public class DownloadFailureNotifier implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final CoreDownloader manager;
    public final String key;
    public final Throwable error;
    public DownloadFailureNotifier(CoreDownloader manager, String key, Throwable error) {
        this.manager = manager;
        this.key = key;
        this.error = error;
    }
    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // The list is taken and the key removed before any callback runs, so these listeners are
        // notified once. An unknown key notifies no one.
        final List<CocosGameCoreManager.CoreDownloadListener> listeners = manager.downloadListeners.get(key);
        manager.downloadListeners.remove(key);
        if (listeners != null) {
            for (CocosGameCoreManager.CoreDownloadListener listener : listeners) {
                listener.onDownloadFailure(error);
            }
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
