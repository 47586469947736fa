// Stand-in for the ads kit's SdkContext: the media state the SDK keeps (enabled, deep-link method) and
// the calling SDK's facts a contract carries to the ads kit (media and CP package, IPC caller package,
// SDK version and type, the visit sources of the load, the media's location).
package com.hihonor.mms.ads.ipc;

public class SdkContext {
    private boolean mediaEnable = true;
    private int dpMethod;
    private String mediaPackageName;
    private String cpPackageName;
    private String ipcPkgName;
    private String sdkVersionCode;
    private int sdkType = -1;
    private String visitSource;
    private String sdkVisitSrc;
    private String mediaLocation;

    public void setMediaEnable(boolean mediaEnable) {
        this.mediaEnable = mediaEnable;
    }

    public boolean isMediaEnable() {
        return mediaEnable;
    }

    public void setDpMethod(int dpMethod) {
        this.dpMethod = dpMethod;
    }

    public int getDpMethod() {
        return dpMethod;
    }

    public String getMediaPackageName() {
        return mediaPackageName;
    }

    public void setMediaPackageName(String mediaPackageName) {
        this.mediaPackageName = mediaPackageName;
    }

    public String getCpPackageName() {
        return cpPackageName;
    }

    public void setCpPackageName(String cpPackageName) {
        this.cpPackageName = cpPackageName;
    }

    public String getIpcPkgName() {
        return ipcPkgName;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public String getMediaLocation() {
        return mediaLocation;
    }

    public void setVisitSource(String visitSource) {
        this.visitSource = visitSource;
    }

    public void setSdkVisitSrc(String sdkVisitSrc) {
        this.sdkVisitSrc = sdkVisitSrc;
    }
}
