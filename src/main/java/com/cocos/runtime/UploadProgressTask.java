/*
 * Reports an upload's sent and total byte counts to native code, on whichever thread runs this
 * task.
 */
package com.cocos.runtime;

import com.cocos.game.UploadClientJNI;

public class UploadProgressTask implements Runnable {
    public final UploadManager.UploadTask owner;
    public final long total;
    public final long sent;

    public UploadProgressTask(UploadManager.UploadTask owner, long sent, long total) {
        this.owner = owner;
        this.sent = sent;
        this.total = total;
    }

    @Override
    public void run() {
        UploadManager.UploadCallback callback = owner.callback;
        // The callback must be the native listener type, which supplies the native pointer and
        // request id; any other type throws ClassCastException.
        UploadClientJNI.NativeUploadListener nativeListener = (UploadClientJNI.NativeUploadListener) callback;
        UploadClientJNI.nativeOnUploadProgress(nativeListener.nativePtr, nativeListener.requestId, sent, total);
    }
}
