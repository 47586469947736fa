/*
 * Forwards a download task's byte progress to the native download client from whichever thread
 * runs it. It casts the task's listener to a TaskListener. Holding the lock on that listener's
 * client, it then passes the client's native pointer, the task id and both counts to native code.
 * The instrumentation exit call sits in finally, so it runs even when the cast or the native call
 * throws.
 */
package com.cocos.runtime;

import com.cocos.game.DownloadClientJNI;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class NativeProgressTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public final DownloadManager.DownloadTask2 callback;

    public final long downloadedBytes, totalBytes;

    public NativeProgressTask(DownloadManager.DownloadTask2 callback, long downloadedBytes, long totalBytes) {
        this.callback = callback;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        DownloadClientJNI.TaskListener listener = (DownloadClientJNI.TaskListener) callback.listener;
        try {
            // Only forward progress while the native client is still alive
            synchronized (listener.client) {
                // The test and the call run under one lock, so code that zeroes nativePtr while
                // holding the same lock cannot run between them.
                if (listener.client.nativePtr != 0L) {
                    DownloadClientJNI.nativeOnDownloadProgress(listener.client.nativePtr, listener.taskId, downloadedBytes, totalBytes);
                }
            }
        } finally {
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }
}
