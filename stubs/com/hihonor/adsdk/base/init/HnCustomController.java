// Stand-in for the Honor ad SDK's HnCustomController: what the media lets the SDK do (each ability allowed
// unless the media's subclass says otherwise; no location, IMEI or OAID given unless it supplies them).
package com.hihonor.adsdk.base.init;

public abstract class HnCustomController {
    public boolean isCanGetAllPackages() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public android.location.Location getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseWriteLogToDisk() {
        return true;
    }

    public boolean isRecordTrackReq() {
        return true;
    }
}
