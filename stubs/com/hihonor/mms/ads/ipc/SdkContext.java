// Stand-in for the ads kit's SdkContext: the media state the SDK keeps (enabled, deep-link method).
package com.hihonor.mms.ads.ipc;

public class SdkContext {
    private boolean mediaEnable = true;
    private int dpMethod;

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
}
