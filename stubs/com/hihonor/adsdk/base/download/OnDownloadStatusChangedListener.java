// Stand-in for the Honor ad SDK's listener of an app download's status changes.
package com.hihonor.adsdk.base.download;

public interface OnDownloadStatusChangedListener {
    void onStatusChanged(int status);
}
