/*
 * Declares plugin operations. Info lookup, download and install take a params Bundle, and every
 * download and install callback receives a params Bundle as its first argument;
 * cancelPluginRequest takes none.
 */
package com.cocos.game;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Downloads, installs and lists the plugins a game's manifest names (provider, version).
 */
public interface CocosGamePluginManagerV2 {

    interface PluginDownloadListener {
        void onPluginDownloadStart(@NonNull Bundle params);

        void onPluginDownloadProgress(@NonNull Bundle params, long current, long total);

        void onPluginDownloadRetry(@NonNull Bundle params, int retryCount);

        void onPluginDownloadSuccess(@NonNull Bundle params, @NonNull String path);

        void onPluginDownloadFailure(@NonNull Bundle params, Throwable error);
    }

    interface PluginInstallListener {
        void onInstallStart(@NonNull Bundle params);

        /**
         * Install progress comes as an int percent here, while the package manager's install
         * listener takes a float.
         */
        void onInstallProgress(@NonNull Bundle params, int percent);

        void onInstallSuccess(@NonNull Bundle params);

        void onInstallFailure(@NonNull Bundle params, Throwable error);
    }

    interface PluginListListener {
        void onListSuccess(Bundle[] plugins);

        void onListFailure(Throwable error);
    }

    Bundle getPluginInfo(@NonNull Bundle params);

    void downloadPluginPackage(@NonNull Bundle params, @NonNull PluginDownloadListener listener);

    void installPluginPackage(@NonNull Bundle params, @NonNull PluginInstallListener listener);

    void cancelPluginRequest();
}
