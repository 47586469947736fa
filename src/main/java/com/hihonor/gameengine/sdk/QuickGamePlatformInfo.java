/*
 * Mutable holder for two version code and name pairs, one for the platform and one for the
 * package, filled through setters.
 */
package com.hihonor.gameengine.sdk;

public class QuickGamePlatformInfo {
    /**
     * Each field starts at 0 or null and keeps that value until its setter runs, so a reader
     * cannot tell an unset code from a real 0.
     */
    private int platformVersionCode;
    private String platformVersionName;
    private int pkgVersionCode;
    private String pkgVersionName;

    public QuickGamePlatformInfo() {
    }

    public int getPlatformVersionCode() {
        return platformVersionCode;
    }

    public void setPlatformVersionCode(int platformVersionCode) {
        this.platformVersionCode = platformVersionCode;
    }

    public String getPlatformVersionName() {
        return platformVersionName;
    }

    public void setPlatformVersionName(String platformVersionName) {
        this.platformVersionName = platformVersionName;
    }

    public int getPkgVersionCode() {
        return pkgVersionCode;
    }

    public void setPkgVersionCode(int pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

    public String getPkgVersionName() {
        return pkgVersionName;
    }

    public void setPkgVersionName(String pkgVersionName) {
        this.pkgVersionName = pkgVersionName;
    }
}
