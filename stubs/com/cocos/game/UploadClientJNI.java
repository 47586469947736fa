/*
 * Stand-in for the Cocos runtime's upload client (native engine's Java side, not rebuilt here).
 * The engine makes a request object per upload; the native* methods hand the results back to the
 * game, which the stand-in engine's games do not ask for, so they are dropped.
 */
package com.cocos.game;

import com.cocos.runtime.UploadManager;

public class UploadClientJNI {
    public static class NativeUploadListener implements UploadManager.UploadCallback {
        public final long nativePtr;
        public final int requestId;

        public NativeUploadListener(long nativePtr, int requestId) {
            this.nativePtr = nativePtr;
            this.requestId = requestId;
        }
    }

    public static class UploadRequest extends NativeUploadListener {
        public final long clientId;

        public UploadRequest(long clientId, int requestId) {
            super(clientId, requestId);
            this.clientId = clientId;
        }

        public void onFailure(int code, String message) {
        }
    }

    public static void nativeOnUploadHeaders(long clientId, int requestId, String[] headers) {
    }

    public static void nativeOnUploadProgress(long nativePtr, int requestId, long sent, long total) {
    }

    public static void nativeOnUploadSuccess(long clientId, int requestId, String content, int code, String[] headers) {
    }
}
