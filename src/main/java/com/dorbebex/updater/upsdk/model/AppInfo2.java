/*
 * Holds one app entry's update metadata as plain fields with accessors: package and version
 * identifiers, APK and icon locations, several flags and an optional AppPatchInfo. clone gives a
 * copy whose patch info is a separate object, so changing the copy's patch leaves the original
 * untouched. toString prints most fields on one line for logging.
 */
package com.dorbebex.updater.upsdk.model;

import com.dorbebex.updater.upsdk.util.Logger2;

import org.jetbrains.annotations.NotNull;

public class AppInfo2 implements Cloneable {
    private String pkgName;
    private String appName;
    private String versionCode;
    private String versionName;
    private long apkSize;
    private String apkName;
    private String iconName;
    private String iconAddr;
    private String apkAddr;
    /**
     * Kept as a String, not a boolean, so the text that was set is stored unchanged.
     */
    private String forced;
    private String needUpdate;
    private long updateTime;
    private String desc;
    private String ignoreVerCode;
    /**
     * Starts as "apk" until setContentType changes it; a clone keeps whatever value the source
     * had.
     */
    private String contentType = "apk";
    /**
     * Starts true, unlike the other boolean flags, which start false.
     */
    private boolean warnForIcon = true;
    private boolean inAppMarket;
    private boolean fromServer;
    private int appSourceType;
    private int downloadType;
    private String appType;
    private String pkgChannel;
    private String subChannel;
    /**
     * The only reference field that clone replaces with a copy; the String fields are immutable,
     * so the copies can share them.
     */
    private AppPatchInfo patchInfo;
    private String extraInfo;

    @Override
    @NotNull
    public AppInfo2 clone() {
        try {
            // super.clone copies every field shallowly, including the patchInfo reference, which
            // the next lines replace.
            AppInfo2 c = (AppInfo2) super.clone();
            // Read into a local so the null check and the clone use the same value.
            AppPatchInfo cur = patchInfo;
            if (cur != null) {
                c.setPatchInfo(cur.clone());
            }
            return c;
        } catch (Throwable e) {
            Logger2.error(getClass().getSimpleName(), "clone error");
            return new AppInfo2();
        }
    }

    public AppInfo2() {
    }

    public String getApkAddr() {
        return this.apkAddr;
    }

    public String getApkName() {
        return this.apkName;
    }

    public long getApkSize() {
        return this.apkSize;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getAppSourceType() {
        return this.appSourceType;
    }

    public String getAppType() {
        return this.appType;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getDownloadType() {
        return this.downloadType;
    }

    public String getForced() {
        return this.forced;
    }

    public String getIconAddr() {
        return this.iconAddr;
    }

    public String getIconName() {
        return this.iconName;
    }

    public String getIgnoreVerCode() {
        return this.ignoreVerCode;
    }

    public String getNeedUpdate() {
        return this.needUpdate;
    }

    public AppPatchInfo getPatchInfo() {
        return this.patchInfo;
    }

    public String getPkgChannel() {
        return this.pkgChannel;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getSubChannel() {
        return this.subChannel;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public boolean isInAppMarket() {
        return this.inAppMarket;
    }

    public boolean isWarnForIcon() {
        return this.warnForIcon;
    }

    public void setApkAddr(String apkAddr) {
        this.apkAddr = apkAddr;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The parameter is named pkgType, but the value is stored in appType and read back by
     * getAppType.
     */
    public void setAppType(String pkgType) {
        this.appType = pkgType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setForced(String forced) {
        this.forced = forced;
    }

    public void setIconAddr(String iconAddr) {
        this.iconAddr = iconAddr;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIgnoreVerCode(String ignoreVerCode) {
        this.ignoreVerCode = ignoreVerCode;
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setAppSourceType(int appSourceType) {
        this.appSourceType = appSourceType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setInAppMarket(boolean inAppMarket) {
        this.inAppMarket = inAppMarket;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public void setWarnForIcon(boolean warnForIcon) {
        this.warnForIcon = warnForIcon;
    }

    public void setPatchInfo(AppPatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }

    /**
     * Builds a one-line dump for logs. fromServer, patchInfo and extraInfo are not printed, so
     * patch details must be logged through AppPatchInfo's own toString.
     */
    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppInfo{");
        sb.append("pkgName='").append(this.pkgName).append('\'');
        sb.append(", appName='").append(this.appName).append('\'');
        sb.append(", versionCode='").append(this.versionCode).append('\'');
        sb.append(", versionName='").append(this.versionName).append('\'');
        sb.append(", apkSize=").append(this.apkSize);
        sb.append(", apkName='").append(this.apkName).append('\'');
        sb.append(", iconName='").append(this.iconName).append('\'');
        sb.append(", iconAddr='").append(this.iconAddr).append('\'');
        sb.append(", apkAddr='").append(this.apkAddr).append('\'');
        sb.append(", forced='").append(this.forced).append('\'');
        sb.append(", needUpdate='").append(this.needUpdate).append('\'');
        sb.append(", updateTime=").append(this.updateTime);
        sb.append(", desc='").append(this.desc).append('\'');
        sb.append(", ignoreVerCode='").append(this.ignoreVerCode).append('\'');
        sb.append(", contentType='").append(this.contentType).append('\'');
        sb.append(", warnForIcon=").append(this.warnForIcon);
        sb.append(", inAppMarket=").append(this.inAppMarket);
        sb.append(", appSourceType=").append(this.appSourceType);
        sb.append(", downloadType=").append(this.downloadType);
        sb.append(", appType='").append(this.appType).append('\'');
        sb.append(", pkgChannel='").append(this.pkgChannel).append('\'');
        sb.append(", subChannel='").append(this.subChannel).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
