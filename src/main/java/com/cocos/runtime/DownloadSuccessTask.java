/*
 * Delivers the saved path of a finished core download to each listener registered under its key.
 * The key's list is taken out of the downloader's map before any listener is called.
 */
package com.cocos.runtime;

import com.cocos.game.CocosGameCoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.List;

@NBSInstrumented
public class DownloadSuccessTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public final CoreDownloader manager;

    public final String key;

    public final String savedPath;

    public DownloadSuccessTask(CoreDownloader manager, String key, String savedPath) {
        this.manager = manager;
        this.key = key;
        this.savedPath = savedPath;
    }

    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        List<CocosGameCoreManager.CoreDownloadListener> listeners = manager.downloadListeners.get(key);
        // Removing before notifying means each listener in this list hears of success once, and a
        // second success for the same key finds no entry.
        manager.downloadListeners.remove(key);
        if (listeners != null) {
            for (CocosGameCoreManager.CoreDownloadListener listener : listeners) {
                listener.onDownloadSuccess(savedPath);
            }
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
