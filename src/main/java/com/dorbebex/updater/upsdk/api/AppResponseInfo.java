/*
 * Holds the result of an update query: a result code and message, plus optional details of the
 * available package, such as versions, size, description, force flag, name, download and icon
 * URLs, and an info type. There are no setters, so the values are fixed once a constructor sets
 * them. Getters read them, and toString prints all of them.
 */
package com.dorbebex.updater.upsdk.api;

public class AppResponseInfo {
    private final int resultCode;
    private final String message;
    /**
     * These fields keep Java defaults (null, 0, false) when one of the two shorter constructors is
     * used.
     */
    private String versionCode;
    private String versionName;
    private long apkSize;
    private String desc;
    private boolean force;
    private String appName;
    private String apkUrl;
    private String iconUrl;
    private int appInfoType;

    public AppResponseInfo(int resultCode) {
        // The message defaults to an empty string, not null.
        this(resultCode, "");
    }

    public AppResponseInfo(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public AppResponseInfo(int resultCode, String message, String versionCode, String versionName, long apkSize, String desc, boolean force) {
        // Leaves appName, apkUrl and iconUrl null and appInfoType 0.
        this(resultCode, message, versionCode, versionName, apkSize, desc, force, null, null, null, 0);
    }

    public AppResponseInfo(int resultCode, String message, String versionCode, String versionName, long apkSize, String desc, boolean force, String appName, String apkUrl, String iconUrl, int appInfoType) {
        this.resultCode = resultCode;
        this.message = message;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.desc = desc;
        this.force = force;
        this.appName = appName;
        this.apkUrl = apkUrl;
        this.iconUrl = iconUrl;
        this.appInfoType = appInfoType;
    }

    public long getApkSize() {
        return this.apkSize;
    }

    public String getApkUrl() {
        return this.apkUrl;
    }

    public int getAppInfoType() {
        return this.appInfoType;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getMessage() {
        return this.message;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public boolean isForce() {
        return this.force;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, and a null one prints as 'null'; new
        // AppResponseInfo(0) gives AppResponseInfo{resultCode=0, message='', versionCode='null',
        // ...}.
        StringBuilder sb = new StringBuilder();
        sb.append("AppResponseInfo{resultCode=");
        sb.append(this.resultCode);
        sb.append(", message='");
        sb.append(this.message);
        sb.append('\'');
        sb.append(", versionCode='");
        sb.append(this.versionCode);
        sb.append('\'');
        sb.append(", versionName='");
        sb.append(this.versionName);
        sb.append('\'');
        sb.append(", apkSize=");
        sb.append(this.apkSize);
        sb.append(", desc='");
        sb.append(this.desc);
        sb.append('\'');
        sb.append(", force=");
        sb.append(this.force);
        sb.append(", appName='");
        sb.append(this.appName);
        sb.append('\'');
        sb.append(", apkUrl='");
        sb.append(this.apkUrl);
        sb.append('\'');
        sb.append(", iconUrl='");
        sb.append(this.iconUrl);
        sb.append('\'');
        sb.append(", appInfoType=");
        sb.append(this.appInfoType);
        sb.append('}');
        return sb.toString();
    }
}
