package com.cocos.runtime;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.InputMismatchException;

public class CoreDownloadCallback implements DownloadCallback {
    public final DownloadRequest parent;

    public final String name, version, target;

    private final boolean restarted;

    public CoreDownloadCallback(DownloadRequest parent, String name, String version, String target) {
        this(parent, name, version, target, false);
    }

    private CoreDownloadCallback(DownloadRequest parent, String name, String version, String target,
                                 boolean restarted) {
        this.parent = parent;
        this.name = name;
        this.version = version;
        this.target = target;
        this.restarted = restarted;
    }

    @Override
    public void onStart(@NonNull String key) {
    }

    @Override
    public void onProgress(@NonNull String key, long downloaded, long total) {
    }

    @Override
    public void onRetry(@NonNull String key, int retryCount) {
        Log.w("rt_core_download", "onDownloadRetry detail.json");
    }

    @Override
    public void onError(@NonNull String key, Throwable t) {
        // InputMismatchException restarts the same download with a fresh callback and the same
        // name, version and target, once only; a second mismatch is reported as a failure.
        if (t instanceof InputMismatchException && !restarted) {
            DownloadRequest parent = this.parent;
            String name = this.name, version = this.version, target = this.target;
            parent.owner.downloadManager.download(
                    "rt_core_download", name, version, target,
                    new CoreDownloadCallback(parent, name, version, target, true));
        } else {
            // Every other error, and a repeated mismatch, is reported once, using the parent's version.
            CoreDownloader.handleFailure(parent.owner, parent.version, t);
        }
    }

    /**
     * This target parameter is the completed download's path and shadows the field of the same
     * name.
     */
    @Override
    public void onSuccess(@NonNull String key, String target) {
        // The path reported by the download is passed on, not the field.
        parent.notifySuccess(target);
    }
}
