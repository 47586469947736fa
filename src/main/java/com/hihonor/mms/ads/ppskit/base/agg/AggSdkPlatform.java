/*
 * Holds four strings that identify one third-party ad platform entry: its platform id, ad unit id,
 * SDK token and SDK version. The constructor sets all four together, and each can be replaced
 * later through its setter. No value is checked, so any field may be null.
 */
package com.hihonor.mms.ads.ppskit.base.agg;

import androidx.annotation.Keep;

/**
 * Keep stops code-shrinking tools from removing or renaming the class and its members.
 */
@Keep
public class AggSdkPlatform {

    private String thirdPlatformId;

    private String thirdAdUnitId;

    private String sdkToken;

    private String thirdSdkVersion;

    public AggSdkPlatform(String thirdPlatformId, String thirdAdUnitId, String sdkToken, String thirdSdkVersion) {
        this.thirdPlatformId = thirdPlatformId;
        this.thirdAdUnitId = thirdAdUnitId;
        this.sdkToken = sdkToken;
        this.thirdSdkVersion = thirdSdkVersion;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getThirdAdUnitId() {
        return thirdAdUnitId;
    }

    public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    public String getThirdSdkVersion() {
        return thirdSdkVersion;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setThirdAdUnitId(String thirdAdUnitId) {
        this.thirdAdUnitId = thirdAdUnitId;
    }

    public void setThirdPlatformId(String thirdPlatformId) {
        this.thirdPlatformId = thirdPlatformId;
    }

    public void setThirdSdkVersion(String thirdSdkVersion) {
        this.thirdSdkVersion = thirdSdkVersion;
    }

    @Override
    public String toString() {
        // Builds one line with every field in quotes, the token included; a null field prints as
        // the text null.
        return "AggSdkPlatform{" +
                "thirdPlatformId='" + thirdPlatformId + '\'' +
                ", thirdAdUnitId='" + thirdAdUnitId + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                ", thirdSdkVersion='" + thirdSdkVersion + '\'' +
                '}';
    }
}
