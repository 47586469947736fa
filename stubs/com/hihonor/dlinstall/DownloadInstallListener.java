/*
 * Stand-in for the Honor app market's download-install SDK (com.hihonor.dlinstall), which no
 * registry serves: the download and install events of the market's service.
 */
package com.hihonor.dlinstall;

public interface DownloadInstallListener {
    void onBookStatusChanged(String pkgName, int state);

    void onDownloadFail(int channel, String pkgName, int errorCode, String errorMsg);

    void onDownloadPause(int channel, String pkgName);

    void onDownloadProgress(int channel, String pkgName, long currSize, long totalSize, float speed);

    void onDownloadStart(int channel, String pkgName);

    void onDownloadSuccess(int channel, String pkgName);

    void onDownloadWaiting(int channel, String pkgName);

    void onInstallFail(int channel, String pkgName, int errorCode, String errorMsg);

    void onInstallStart(int channel, String pkgName);

    void onInstallSuccess(int channel, String pkgName);

    void onServiceShutdown();
}
