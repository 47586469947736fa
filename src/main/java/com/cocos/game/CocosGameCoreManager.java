package com.cocos.game;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Downloads, installs, lists and removes engine cores.
 */
public interface CocosGameCoreManager {

    interface CoreDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long current, long total);

        void onDownloadSuccess(String path);

        void onDownloadFailure(Throwable error);
    }

    interface CoreInstallListener {
        void onInstallStart();

        void onInstallProgress(float percent);

        void onInstallSuccess();

        void onInstallFailure(Throwable error);
    }

    interface CoreListListener {
        void onListSuccess(Bundle[] cores);

        void onListFailure(Throwable error);
    }

    interface CoreRemoveListener {
        void onRemoveSuccess();

        void onRemoveFailure(Throwable error);
    }

    Bundle getCoreInfo(String coreName);

    void downloadCore(@NonNull Bundle arguments, @NonNull CoreDownloadListener listener);

    void installCore(@NonNull Bundle arguments, @NonNull CoreInstallListener listener);

    void listCore(@NonNull CoreListListener listener);

    void removeCore(@NonNull String coreName, @NonNull CoreRemoveListener listener);

    void cancelCoreRequest();
}
