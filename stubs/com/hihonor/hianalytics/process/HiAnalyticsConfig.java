// Stand-in for the HiAnalytics SDK (not served): the collector settings of an analytics instance,
// kept as given.
package com.hihonor.hianalytics.process;

public class HiAnalyticsConfig {
    final String collectUrl;
    final String androidId;
    final String oaid;
    final String honorOaid;
    final String udid;
    final String channel;
    final boolean enableUuid;
    final int autoReportThreshold;

    private HiAnalyticsConfig(Builder b) {
        collectUrl = b.collectUrl;
        androidId = b.androidId;
        oaid = b.oaid;
        honorOaid = b.honorOaid;
        udid = b.udid;
        channel = b.channel;
        enableUuid = b.enableUuid;
        autoReportThreshold = b.autoReportThreshold;
    }

    public static class Builder {
        private String collectUrl;
        private String androidId;
        private String oaid;
        private String honorOaid;
        private String udid;
        private String channel;
        private boolean enableUuid;
        private int autoReportThreshold;

        public Builder setCollectURL(String url) {
            collectUrl = url;
            return this;
        }

        public Builder setAndroidId(String id) {
            androidId = id;
            return this;
        }

        public Builder setOAID(String id) {
            oaid = id;
            return this;
        }

        public Builder setHonorOAID(String id) {
            honorOaid = id;
            return this;
        }

        public Builder setUdid(String id) {
            udid = id;
            return this;
        }

        public Builder setChannel(String value) {
            channel = value;
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            enableUuid = enable;
            return this;
        }

        public Builder setAutoReportThreshold(int threshold) {
            autoReportThreshold = threshold;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
