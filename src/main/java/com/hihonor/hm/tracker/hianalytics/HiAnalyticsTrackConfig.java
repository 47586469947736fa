/*
 * Carries the settings that HiAnalyticsTrackChannel reads when it builds its SDK instance, filled
 * only through the nested Builder. Nothing is validated: the @NonNull marks are annotations only,
 * and unset strings stay null, which the channel handles for appId and configTag by falling back
 * to the package name and a default config tag. The EventFilter object is shared by reference
 * between the builder and every config it builds.
 */
package com.hihonor.hm.tracker.hianalytics;

import androidx.annotation.NonNull;

/**
 * hiAnalytics的配置参数
 */
public class HiAnalyticsTrackConfig {

    private String serviceUrl;
    private final String deviceBrand;
    private final String deviceAppBrand;
    private String deviceAccountBrand;
    private final String deviceManufacturer;
    private final String configTag;
    /**
     * Defaults to 0, which the channel treats like any value other than 1 or 2 and maps to the
     * oper config.
     */
    private final int reportType;
    private final String appId;
    private final HiAnalyticsTrackChannel.EventFilter eventFilter;
    private final int reportThreshold;

    public String getAppId() {
        return appId;
    }

    public String getConfigTag() {
        return configTag;
    }

    /**
     * 获取设备账号品牌
     */
    public String getDeviceAccountBrand() {
        return deviceAccountBrand;
    }

    public String getDeviceAppBrand() {
        return deviceAppBrand;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public HiAnalyticsTrackChannel.EventFilter getEventFilter() {
        return eventFilter;
    }

    public int getReportThreshold() {
        return reportThreshold;
    }

    public int getReportType() {
        return reportType;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * The threshold arrives as a separate argument; build passes the builder's own
     * reportThreshold, so the two never differ through build.
     */
    private HiAnalyticsTrackConfig(@NonNull Builder builder, int reportThreshold) {
        serviceUrl = builder.serviceUrl;
        deviceBrand = builder.deviceBrand;
        deviceAppBrand = builder.deviceAppBrand;
        deviceAccountBrand = builder.deviceAccountBrand;
        deviceManufacturer = builder.deviceManufacturer;
        configTag = builder.configTag;
        reportType = builder.reportType;
        appId = builder.appId;
        eventFilter = builder.eventFilter;
        this.reportThreshold = reportThreshold;
    }

    public static class Builder {

        private String serviceUrl;
        private String deviceBrand;
        private String deviceAppBrand;
        private String deviceAccountBrand;
        private String deviceManufacturer;
        private String configTag;
        private int reportType;
        private String appId;
        private HiAnalyticsTrackChannel.EventFilter eventFilter;
        /**
         * Default used as the SDK auto-report threshold when setReportThreshold is never called;
         * any int is accepted, including zero or negatives.
         */
        private int reportThreshold = 10;

        /**
         * Each call copies the builder's current values into a new config, so later setter calls
         * do not change configs already built.
         */
        public HiAnalyticsTrackConfig build() {
            return new HiAnalyticsTrackConfig(this, reportThreshold);
        }

        public Builder setAppId(@NonNull String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setConfigTag(@NonNull String configTag) {
            this.configTag = configTag;
            return this;
        }

        /**
         * 设置设备账号品牌ID
         *
         * @param deviceAccountBrand 设备账号品牌ID
         */
        public Builder setDeviceAccountBrand(@NonNull String deviceAccountBrand) {
            this.deviceAccountBrand = deviceAccountBrand;
            return this;
        }

        public Builder setDeviceAppBrand(@NonNull String deviceAppBrand) {
            this.deviceAppBrand = deviceAppBrand;
            return this;
        }

        public Builder setDeviceBrand(@NonNull String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceManufacturer(@NonNull String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }

        /**
         * Passing null, or never calling this, means the channel sends every event.
         */
        public Builder setEventFilter(HiAnalyticsTrackChannel.EventFilter eventFilter) {
            this.eventFilter = eventFilter;
            return this;
        }

        public Builder setReportThreshold(int reportThreshold) {
            this.reportThreshold = reportThreshold;
            return this;
        }

        public Builder setReportType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        public Builder setServiceUrl(@NonNull String serviceUrl) {
            this.serviceUrl = serviceUrl;
            return this;
        }
    }
}
