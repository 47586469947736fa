/*
 * Stand-in for the Honor app market's download-install SDK (com.hihonor.dlinstall), which no
 * registry serves: the fourth listener form, with sizes, task types and the raw event bundle.
 */
package com.hihonor.dlinstall;

import android.os.Bundle;

public interface DownloadInstallV4Listener extends DownloadInstallListener {
    @Override
    default void onBookStatusChanged(String pkgName, int state) {
    }

    void onDownloadStart(int channel, String pkgName, long currSize, long totalSize, int taskType);

    void onDownloadWaiting(int channel, String pkgName, long currSize, long totalSize, int waitingState,
        int taskType);

    void onDownloadProgress(int channel, String pkgName, long currSize, long totalSize, float speed,
        int taskType);

    void onDownloadPause(int channel, String pkgName, long currSize, long totalSize, int taskType);

    void onDownloadFail(int channel, String pkgName, int errorCode, String errorMsg, int taskType);

    void onDownloadSuccess(int channel, String pkgName, int taskType);

    void onTrafficDownload(int channel, String pkgName);

    void onFailResult(int channel, String pkgName, int errorCode, String errorMsg);

    void onDownloadInstallCallback(int event, Bundle data);
}
