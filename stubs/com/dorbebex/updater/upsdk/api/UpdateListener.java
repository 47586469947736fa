// Stand-in for the Honor updater SDK (not served): the answer of an update request and the states of
// the download and install that follow it.
package com.dorbebex.updater.upsdk.api;

public interface UpdateListener extends Callback {
    default void onServiceShutdown() {
    }

    default void onDownloadStart(AppStatusInfo info) {
    }

    default void onDownloadProgress(AppStatusInfo info) {
    }

    default void onDownloadSuccess(AppStatusInfo info) {
    }

    default void onDownloadFail(AppStatusInfo info) {
    }

    default void onDownloadPause(AppStatusInfo info) {
    }

    default void onDownloadInstallCancel(AppStatusInfo info) {
    }

    default void onDownloadWaiting(AppStatusInfo info) {
    }

    default void onInstallStart(AppStatusInfo info) {
    }

    default void onInstallSuccess(AppStatusInfo info) {
    }

    default void onInstallFail(AppStatusInfo info) {
    }
}
