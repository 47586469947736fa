// Stand-in for the ads kit's download-install state of an ad's app, as the SDK's download listener reads it.
package com.hihonor.mms.ads.ipc.bean.download;

public class AdDIInfo {
    private String appPackage;
    private int status;
    private String requestId;
    private String adUnitId;
    private String adId;

    public String getAppPackage() {
        return appPackage;
    }

    public int getStatus() {
        return status;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdId() {
        return adId;
    }
}
