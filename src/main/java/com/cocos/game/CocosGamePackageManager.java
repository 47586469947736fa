/*
 * Declares the package operations. Download, install, remove and list each take their own listener
 * for start, progress and result. Package info, info updates and game configs are read or written
 * directly by game id, and cancelPackageRequest takes no arguments.
 */
package com.cocos.game;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Downloads, installs, lists and removes game packages (rpk).
 */
public interface CocosGamePackageManager {

    interface PackageDownloadListener {
        void onDownloadStart();

        void onDownloadRetry(int count);

        void onDownloadProgress(long current, long total);

        void onDownloadSuccess(String filePath);

        void onDownloadFailure(Throwable error);
    }

    interface PackageInstallListener {
        void onInstallStart();

        void onInstallProgress(float percent);

        void onInstallSuccess();

        void onInstallFailure(Throwable error);
    }

    interface PackageRemoveListener {
        void onRemoveSuccess();

        void onRemoveFailure(Throwable error);
    }

    interface PackageListListener {
        void onListSuccess(Bundle[] packages);

        void onListFailure(Throwable error);
    }

    /**
     * Download and install take their parameters as a Bundle; the remaining calls are keyed by
     * game id.
     */
    void downloadPackage(@NonNull Bundle arguments, @NonNull PackageDownloadListener listener);

    void installPackage(@NonNull Bundle arguments, @NonNull PackageInstallListener listener);

    void removePackage(@NonNull String gameId, @NonNull PackageRemoveListener listener);

    void listPackage(@NonNull PackageListListener listener);

    void cancelPackageRequest();

    Bundle getPackageInfo(@NonNull String gameId);

    boolean setPackageInfo(@NonNull String gameId, @NonNull Bundle info);

    CocosGameConfigV2 getGameConfig(@NonNull String gameId);
}
