package com.cocos.runtime;

import androidx.annotation.NonNull;

/**
 * Progress and result of one PluginDownloader download, named by its tag.
 */
public interface DownloadCallback {
    void onStart(@NonNull String tag);

    void onRetry(@NonNull String tag, int attemptNumber);

    void onProgress(@NonNull String tag, long downloaded, long total);

    void onSuccess(@NonNull String tag, String destination);

    void onError(@NonNull String tag, Throwable error);
}
