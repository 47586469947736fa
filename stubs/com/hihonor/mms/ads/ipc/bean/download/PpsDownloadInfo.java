// Stand-in for the ads kit's download notice to the SDK (SDK event 1): what happened (status type), its code
// and message, the app's download-install state and, for an install, the install notice.
package com.hihonor.mms.ads.ipc.bean.download;

public class PpsDownloadInfo {
    private int statusType;
    private int code;
    private String msg;
    private AdDIInfo adDIInfo;
    private InstallNotifyBean installNotifyBean;

    public int getStatusType() {
        return statusType;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AdDIInfo getAdDIInfo() {
        return adDIInfo;
    }

    public InstallNotifyBean getInstallNotifyBean() {
        return installNotifyBean;
    }
}
