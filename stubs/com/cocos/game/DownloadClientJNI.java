/*
 * Stand-in for the Cocos runtime's download client (native engine's Java side, not rebuilt here).
 * The engine makes a client per game and a task listener per download; the native* methods hand
 * the results back to the game, which the stand-in engine's games do not ask for, so they are
 * dropped.
 */
package com.cocos.game;

import com.cocos.runtime.DownloadManager;

public class DownloadClientJNI {
    /** 0 once the native client is gone. */
    public long nativePtr;

    public DownloadClientJNI(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public static class TaskListener implements DownloadManager.DownloadCallback {
        public final DownloadClientJNI client;
        public final int taskId;
        public final String storagePath;

        public TaskListener(DownloadClientJNI client, int taskId, String storagePath) {
            this.client = client;
            this.taskId = taskId;
            this.storagePath = storagePath;
        }

        public void onError(int code, String message) {
        }
    }

    public static void nativeOnDownloadHeaders(long nativePtr, int taskId, String[] headers) {
    }

    public static void nativeOnDownloadProgress(long nativePtr, int taskId, long downloaded, long total) {
    }

    public static void nativeOnDownloadSuccess(long nativePtr, int taskId, String tempPath, String storagePath,
            int code, String[] headers) {
    }
}
