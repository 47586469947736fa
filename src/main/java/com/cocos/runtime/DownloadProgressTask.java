/*
 * Delivers one progress update for a core download on whatever thread runs it. The key and byte
 * counts are captured at construction. On run, the task looks up the downloader's listener list
 * for that key and calls onDownloadProgress on each listener with the captured counts. An absent
 * key means no listeners and nothing happens.
 */
package com.cocos.runtime;

import com.cocos.game.CocosGameCoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.List;

@NBSInstrumented
public class DownloadProgressTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public final CoreDownloader manager;

    public final String key;

    public final long downloaded;

    public final long total;

    public DownloadProgressTask(CoreDownloader manager, String key, long downloaded, long total) {
        this.manager = manager;
        this.key = key;
        this.downloaded = downloaded;
        this.total = total;
    }

    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Unlike the success task, this leaves the entry in place, so the same listeners keep
        // receiving later progress and the final success.
        List<CocosGameCoreManager.CoreDownloadListener> listeners = manager.downloadListeners.get(key);
        if (listeners != null) {
            for (CocosGameCoreManager.CoreDownloadListener listener : listeners) {
                listener.onDownloadProgress(downloaded, total);
            }
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
