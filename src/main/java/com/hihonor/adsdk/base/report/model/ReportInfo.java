/*
 * Carries one set of report fields built in two steps. A caller fills a ReportInfoBuilder through
 * chained setters, each of which stores its argument and returns the same builder. build() then
 * hands the builder to the ReportInfo constructor, which copies each builder field through the
 * builder's static getters. The builder starts statusCode at "0", sdkVersion at "1000" and
 * countryPrefix at "hn", and leaves the other object fields null and the int fields at 0.
 * ReportInfo has no setters, so its values are fixed once constructed, while the builder stays
 * mutable and can build again.
 */
package com.hihonor.adsdk.base.report.model;

/**
 * 上报数据
 */
public class ReportInfo {

    /**
     * 国家前缀
     */
    private String countryPrefix = "hn";

    /**
     * sdk版本
     */
    private String sdkVersion = "1000";

    /**
     * 应用版本号
     */
    private String appVersion;

    /**
     * 流水号
     */
    private String mediaRequestId;

    /**
     * 广告类型
     */
    private Integer adType;

    /**
     * 渠道标识
     */
    private String channelInfo;

    /**
     * 广告样式
     */
    private Integer adStyle;

    /**
     * 错误码
     */
    private Integer errorCode;

    /**
     * 状态码，默认0
     */
    private String statusCode = "0";

    /**
     * 应用包名
     */
    private String appPackage;

    /**
     * 广告位ID
     */
    private String adunitId;

    /**
     * 第三方平台请求流水号
     */
    private String thirdRequestId;

    /**
     * 第三方平台id
     */
    private Integer thirdPlatformId;

    /**
     * 超时时长
     */
    private Integer timeOutMessage;

    /**
     * 点击类型
     */
    private String clickType;

    /**
     * 请求流水号
     */
    private String requestId;

    /**
     * Wrapper types such as this Integer let a field stay null when the builder never set it,
     * unlike the int fields retryCount and mediaId, which read as 0 when unset.
     */
    private Integer itemPos;

    /**
     * 广告id
     */
    private String adId;

    /**
     * Holds null, true or false; a caller that unboxes getSwitchShake() into a boolean gets a
     * NullPointerException when the builder never set it.
     */
    private Boolean switchShake;

    /**
     * 重试次数
     */
    private int retryCount;

    /**
     * 媒体id
     */
    private int mediaId;

    /**
     * 广告SDK类型
     */
    private final Integer sdkType;

    /**
     * Reads the builder field by field through its static getters, and a null builder throws
     * NullPointerException on the first read. Every field is reassigned here, so the initializers
     * "hn", "1000" and "0" above never survive. Those values come from the builder, whose own
     * defaults are the same strings, and a builder that was given null yields null.
     */
    public ReportInfo(ReportInfoBuilder builder) {
        this.requestId = ReportInfoBuilder.getRequestId(builder);
        this.clickType = ReportInfoBuilder.getClickType(builder);
        this.adType = ReportInfoBuilder.getAdType(builder);
        this.mediaRequestId = ReportInfoBuilder.getMediaRequestId(builder);
        this.channelInfo = ReportInfoBuilder.getChannelInfo(builder);
        this.errorCode = ReportInfoBuilder.getErrorCode(builder);
        this.adStyle = ReportInfoBuilder.getAdStyle(builder);
        this.itemPos = ReportInfoBuilder.getItemPos(builder);
        this.sdkVersion = ReportInfoBuilder.getSdkVersion(builder);
        this.countryPrefix = ReportInfoBuilder.getCountryPrefix(builder);
        this.statusCode = ReportInfoBuilder.getStatusCode(builder);
        this.adId = ReportInfoBuilder.getAdId(builder);
        this.adunitId = ReportInfoBuilder.getAdunitId(builder);
        this.appPackage = ReportInfoBuilder.getAppPackage(builder);
        this.appVersion = ReportInfoBuilder.getAppVersion(builder);
        this.thirdRequestId = ReportInfoBuilder.getThirdRequestId(builder);
        this.thirdPlatformId = ReportInfoBuilder.getThirdPlatformId(builder);
        this.timeOutMessage = ReportInfoBuilder.getTimeOutMessage(builder);
        // The builder holds only immutable String, Integer and Boolean values, so copying
        // references here means later setter calls on the same builder do not alter this instance.
        this.switchShake = ReportInfoBuilder.getSwitchShake(builder);
        this.retryCount = ReportInfoBuilder.getRetryCount(builder);
        this.mediaId = ReportInfoBuilder.getMediaId(builder);
        // sdkType is the one final field, so it must be assigned exactly once, here; the other
        // fields are non-final but have no other assignment.
        this.sdkType = ReportInfoBuilder.getSdkType(builder);
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public Integer getAdType() {
        return adType;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdunitId() {
        return adunitId;
    }

    public Boolean getSwitchShake() {
        return switchShake;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * 广告样式
     */
    public Integer getAdStyle() {
        return adStyle;
    }

    public Integer getItemPos() {
        return itemPos;
    }

    public Integer getThirdPlatformId() {
        return thirdPlatformId;
    }

    public Integer getTimeOutMessage() {
        return timeOutMessage;
    }

    public String getClickType() {
        return clickType;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public Integer getSdkType() {
        return sdkType;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMediaRequestId() {
        return mediaRequestId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getThirdRequestId() {
        return thirdRequestId;
    }

    /**
     * Mutable and reusable, with each build() taking a snapshot of the current values. For
     * example, setAdType(1).build() followed by setAdType(2).build() yields two instances whose
     * getAdType() return 1 and 2.
     */
    public static class ReportInfoBuilder {
        private String requestId;

        private String clickType;

        /**
         * Defaults match the ReportInfo initializers: statusCode "0" here, with sdkVersion "1000"
         * and countryPrefix "hn" below, so an unconfigured build() still carries these three.
         */
        private String statusCode = "0";

        private String adId;

        private String adunitId;

        private String appPackage;

        private String appVersion;

        private String thirdRequestId;

        private Integer thirdPlatformId;

        private Integer timeOutMessage;

        private Boolean switchShake;

        /**
         * retryCount and mediaId are primitives that default to 0, and that 0 cannot be told apart
         * from an explicit setRetryCount(0) or setMediaId(0).
         */
        private int retryCount;

        private Integer adType;

        private int mediaId;

        private Integer sdkType;

        private String mediaRequestId;

        private String channelInfo;

        private Integer errorCode;

        private Integer adStyle;

        private Integer itemPos;

        private String sdkVersion = "1000";

        private String countryPrefix = "hn";

        public ReportInfoBuilder() {
        }

        /**
         * The static getters take the builder as a parameter and return the field as currently
         * stored, including the "0", "1000" and "hn" defaults; each throws NullPointerException
         * for a null builder.
         */
        public static String getRequestId(ReportInfoBuilder builder) {
            return builder.requestId;
        }

        public static String getClickType(ReportInfoBuilder builder) {
            return builder.clickType;
        }

        public static String getStatusCode(ReportInfoBuilder builder) {
            return builder.statusCode;
        }

        public static String getAdId(ReportInfoBuilder builder) {
            return builder.adId;
        }

        public static String getAdunitId(ReportInfoBuilder builder) {
            return builder.adunitId;
        }

        public static String getAppPackage(ReportInfoBuilder builder) {
            return builder.appPackage;
        }

        public static String getAppVersion(ReportInfoBuilder builder) {
            return builder.appVersion;
        }

        public static String getThirdRequestId(ReportInfoBuilder builder) {
            return builder.thirdRequestId;
        }

        public static Integer getThirdPlatformId(ReportInfoBuilder builder) {
            return builder.thirdPlatformId;
        }

        public static Integer getTimeOutMessage(ReportInfoBuilder builder) {
            return builder.timeOutMessage;
        }

        public static Boolean getSwitchShake(ReportInfoBuilder builder) {
            return builder.switchShake;
        }

        public static int getRetryCount(ReportInfoBuilder builder) {
            return builder.retryCount;
        }

        public static Integer getAdType(ReportInfoBuilder builder) {
            return builder.adType;
        }

        public static int getMediaId(ReportInfoBuilder builder) {
            return builder.mediaId;
        }

        public static Integer getSdkType(ReportInfoBuilder builder) {
            return builder.sdkType;
        }

        public static String getMediaRequestId(ReportInfoBuilder builder) {
            return builder.mediaRequestId;
        }

        public static String getChannelInfo(ReportInfoBuilder builder) {
            return builder.channelInfo;
        }

        public static Integer getErrorCode(ReportInfoBuilder builder) {
            return builder.errorCode;
        }

        public static Integer getAdStyle(ReportInfoBuilder builder) {
            return builder.adStyle;
        }

        public static Integer getItemPos(ReportInfoBuilder builder) {
            return builder.itemPos;
        }

        public static String getSdkVersion(ReportInfoBuilder builder) {
            return builder.sdkVersion;
        }

        public static String getCountryPrefix(ReportInfoBuilder builder) {
            return builder.countryPrefix;
        }

        /**
         * Setters store the argument as given, null included, and return this so calls chain. For
         * example, new ReportInfoBuilder().setAdType(1).setAdunitId("u").build() gives adType 1,
         * adunitId "u", statusCode "0" and null for the object fields not set.
         */
        public ReportInfoBuilder setAdType(Integer adType) {
            this.adType = adType;
            return this;
        }

        public ReportInfoBuilder setItemPos(Integer itemPos) {
            this.itemPos = itemPos;
            return this;
        }

        public ReportInfoBuilder setAdunitId(String adunitId) {
            this.adunitId = adunitId;
            return this;
        }

        /**
         * Passing null here replaces the "hn" default, and the built ReportInfo then returns null
         * from getCountryPrefix(); the same holds for setSdkVersion and setStatusCode with their
         * defaults.
         */
        public ReportInfoBuilder setCountryPrefix(String countryPrefix) {
            this.countryPrefix = countryPrefix;
            return this;
        }

        public ReportInfoBuilder setAdStyle(Integer adStyle) {
            this.adStyle = adStyle;
            return this;
        }

        public ReportInfoBuilder setErrorCode(Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ReportInfoBuilder setClickType(String clickType) {
            this.clickType = clickType;
            return this;
        }

        public ReportInfoBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public ReportInfoBuilder setStatusCode(String statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ReportInfoBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public ReportInfoBuilder setMediaRequestId(String mediaRequestId) {
            this.mediaRequestId = mediaRequestId;
            return this;
        }

        public ReportInfoBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public ReportInfoBuilder setThirdRequestId(String thirdRequestId) {
            this.thirdRequestId = thirdRequestId;
            return this;
        }

        public ReportInfoBuilder setChannelInfo(String channelInfo) {
            this.channelInfo = channelInfo;
            return this;
        }

        /**
         * Takes a primitive int, so no null can reach retryCount; the same holds for setMediaId.
         */
        public ReportInfoBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public ReportInfoBuilder setThirdPlatformId(Integer thirdPlatformId) {
            this.thirdPlatformId = thirdPlatformId;
            return this;
        }

        public ReportInfoBuilder setTimeOutMessage(Integer timeOutMessage) {
            this.timeOutMessage = timeOutMessage;
            return this;
        }

        public ReportInfoBuilder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public ReportInfoBuilder setSdkType(Integer sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public ReportInfoBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public ReportInfoBuilder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Takes the Boolean wrapper, so null is accepted and passed on unchanged to ReportInfo.
         */
        public ReportInfoBuilder setSwitchShake(Boolean switchShake) {
            this.switchShake = switchShake;
            return this;
        }

        /**
         * Returns a new ReportInfo on every call; the builder is not reset, so values set before
         * one build carry into the next.
         */
        public ReportInfo build() {
            return new ReportInfo(this);
        }
    }
}
