/*
 * Holds what identifies one third-party SDK platform for a request: platform id, ad unit id, SDK
 * token and SDK version. Every field is a plain mutable string with a getter and setter, and
 * toString renders all four for logging.
 */
package com.hihonor.adsdk.base.agg.bean;

import androidx.annotation.Keep;

import unnamed.LogHelper;

/**
 * Keep stops shrinking tools from removing or renaming this class, so code that refers to it by
 * name still finds it.
 */
@Keep
public class AggSdkPlatform {
    private String sdkToken;
    private String thirdAdUnitId;
    private String thirdPlatformId;
    private String thirdSdkVersion;

    /**
     * The argument order differs from the field declaration order. Platform id and unit id come
     * first, then the token and then the version, so positional calls must follow this order.
     */
    public AggSdkPlatform(String thirdPlatformId, String thirdAdUnitId, String sdkToken, String thirdSdkVersion) {
        this.thirdPlatformId = thirdPlatformId;
        this.thirdAdUnitId = thirdAdUnitId;
        this.sdkToken = sdkToken;
        this.thirdSdkVersion = thirdSdkVersion;
    }

    public String getSdkToken() {
        return this.sdkToken;
    }

    public String getThirdAdUnitId() {
        return this.thirdAdUnitId;
    }

    public String getThirdPlatformId() {
        return this.thirdPlatformId;
    }

    public String getThirdSdkVersion() {
        return this.thirdSdkVersion;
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

    /**
     * Builds the text in field order: platform id, unit id, token, then version. Each value
     * follows a labelled literal and is closed with a single quote, and the whole text ends with a
     * closing brace. The token is printed as-is, so anything that logs this object also logs the
     * token.
     */
    @Override
    public String toString() {
        StringBuilder builder = LogHelper.startBuilder("AggSdkPlatform{thirdPlatformId='");
        LogHelper.appendPart(builder, this.thirdPlatformId, '\'', ", thirdAdUnitId='");
        LogHelper.appendPart(builder, this.thirdAdUnitId, '\'', ", sdkToken='");
        LogHelper.appendPart(builder, this.sdkToken, '\'', ", thirdSdkVersion='");
        return LogHelper.appendAndBuild(builder, this.thirdSdkVersion, '\'', '}');
    }
}
