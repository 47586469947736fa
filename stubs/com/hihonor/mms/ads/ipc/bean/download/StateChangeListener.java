// Stand-in for the ad SDK's listener of an ad app's download and install through the ads kit.
package com.hihonor.mms.ads.ipc.bean.download;

public interface StateChangeListener {
    void onStartDownloadFail(int code, String msg);

    void onStartInstallFail(int code, String msg);

    void onPauseFail(int code, String msg);

    void onCancelFail(int code, String msg);

    void onGetAppStatusFail(int code, String msg);

    void onStatusChange(AdDIInfo adDIInfo);
}
