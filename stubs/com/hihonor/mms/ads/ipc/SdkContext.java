// Stand-in for the ads kit's SdkContext: the media state the SDK keeps (enabled, deep-link method) and
// the calling SDK's facts a contract carries to the ads kit (media and CP package, the visit sources of the
// load, the media's location).
package com.hihonor.mms.ads.ipc;

public class SdkContext {
    private boolean mediaEnable = true;
    private int dpMethod;
    private String mediaPackageName;
    private String cpPackageName;
    private String visitSource;
    private String sdkVisitSrc;
    private String mediaLocation;

    public void setMediaEnable(boolean mediaEnable) {
        this.mediaEnable = mediaEnable;
    }

    public void setDpMethod(int dpMethod) {
        this.dpMethod = dpMethod;
    }

    public String getMediaPackageName() {
        return mediaPackageName;
    }

    public String getCpPackageName() {
        return cpPackageName;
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
