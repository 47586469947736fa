package com.hihonor.hm.networkkit.strategies.info;

import unnamed.StringBuilderUtil;

/**
 * Immutable record of one DNS event. Counts, flags and timestamps are all kept as strings, and any
 * field whose setter was never called stays null.
 */
public final class DnsDataInfo {
    private final String analysisType;
    private final String appId;
    private final String count;
    private final String endTimestamp;
    private final String host;
    private final String httpCount;
    private final String isCache;
    private final String localCount;
    private final String networkType;
    private final String startTimestamp;
    private final String subnetMask;
    private final String success;

    /**
     * Reads each value from the builder once, so later setter calls on the same builder do not
     * change an instance that is already built.
     */
    public DnsDataInfo(Builder builder) {
        this.appId = Builder.getAppId2(builder);
        this.host = Builder.getHost2(builder);
        this.analysisType = Builder.getAnalysisType2(builder);
        this.count = Builder.getCount2(builder);
        this.httpCount = Builder.getHttpCount2(builder);
        this.localCount = Builder.getLocalCount2(builder);
        this.success = Builder.getSuccess2(builder);
        this.networkType = Builder.getNetworkType2(builder);
        this.subnetMask = Builder.getSubnetMask2(builder);
        this.isCache = Builder.getIsCache2(builder);
        this.startTimestamp = Builder.getStartTimestamp2(builder);
        this.endTimestamp = Builder.getEndTimestamp2(builder);
    }

    public String getAnalysisType() {
        return this.analysisType;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCount() {
        return this.count;
    }

    public String getEndTimestamp() {
        return this.endTimestamp;
    }

    public String getHost() {
        return this.host;
    }

    public String getHttpCount() {
        return this.httpCount;
    }

    public String getIsCache() {
        return this.isCache;
    }

    public String getLocalCount() {
        return this.localCount;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public String getStartTimestamp() {
        return this.startTimestamp;
    }

    public String getSubnetMask() {
        return this.subnetMask;
    }

    public String getSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        // Fields print in a fixed order. Each call passes the label of the following field, so
        // adding or moving a field also means changing the label in the call before it.
        StringBuilder builder = StringBuilderUtil.builderOf("DnsDataInfo{appId='");
        StringBuilderUtil.appendWithSuffix(builder, this.appId, '\'', ", host='");
        StringBuilderUtil.appendWithSuffix(builder, this.host, '\'', ", analysisType='");
        StringBuilderUtil.appendWithSuffix(builder, this.analysisType, '\'', ", count='");
        StringBuilderUtil.appendWithSuffix(builder, this.count, '\'', ", httpCount='");
        StringBuilderUtil.appendWithSuffix(builder, this.httpCount, '\'', ", localCount='");
        StringBuilderUtil.appendWithSuffix(builder, this.localCount, '\'', ", success='");
        StringBuilderUtil.appendWithSuffix(builder, this.success, '\'', ", networkType='");
        StringBuilderUtil.appendWithSuffix(builder, this.networkType, '\'', ", subnetMask='");
        StringBuilderUtil.appendWithSuffix(builder, this.subnetMask, '\'', ", isCache='");
        StringBuilderUtil.appendWithSuffix(builder, this.isCache, '\'', ", startTimestamp='");
        StringBuilderUtil.appendWithSuffix(builder, this.startTimestamp, '\'', ", endTimestamp='");
        // The last field closes the quote and the brace instead of opening another label.
        return StringBuilderUtil.appendAndBuild(builder, this.endTimestamp, '\'', '}');
    }

    /**
     * Mutable and reusable; no setter validates its input and none is required before build().
     */
    public static class Builder {

        private String analysisType;

        private String appId;

        private String count;

        private String endTimestamp;

        private String host;

        private String httpCount;

        private String isCache;

        private String localCount;

        private String networkType;

        private String startTimestamp;

        private String subnetMask;

        private String success;

        /**
         * Static accessors let the outer constructor read the builder's fields; they return the
         * stored value as is, with no default for null.
         */
        public static String getAppId2(Builder builder) {
            return builder.appId;
        }

        public static String getHost2(Builder builder) {
            return builder.host;
        }

        public static String getStartTimestamp2(Builder builder) {
            return builder.startTimestamp;
        }

        public static String getEndTimestamp2(Builder builder) {
            return builder.endTimestamp;
        }

        public static String getAnalysisType2(Builder builder) {
            return builder.analysisType;
        }

        public static String getCount2(Builder builder) {
            return builder.count;
        }

        public static String getHttpCount2(Builder builder) {
            return builder.httpCount;
        }

        public static String getLocalCount2(Builder builder) {
            return builder.localCount;
        }

        public static String getSuccess2(Builder builder) {
            return builder.success;
        }

        public static String getNetworkType2(Builder builder) {
            return builder.networkType;
        }

        public static String getSubnetMask2(Builder builder) {
            return builder.subnetMask;
        }

        public static String getIsCache2(Builder builder) {
            return builder.isCache;
        }

        /**
         * Every call creates a new instance from the current values, so one builder can produce
         * several snapshots.
         */
        public DnsDataInfo build() {
            return new DnsDataInfo(this);
        }

        /**
         * Setters accept null and return this so calls can be chained.
         */
        public Builder setAnalysisType(String str) {
            this.analysisType = str;
            return this;
        }

        public Builder setAppId(String str) {
            this.appId = str;
            return this;
        }

        public Builder setCount(String str) {
            this.count = str;
            return this;
        }

        public Builder setEndTimestamp(String str) {
            this.endTimestamp = str;
            return this;
        }

        public Builder setHost(String str) {
            this.host = str;
            return this;
        }

        public Builder setHttpCount(String str) {
            this.httpCount = str;
            return this;
        }

        public Builder setIsCache(String str) {
            this.isCache = str;
            return this;
        }

        public Builder setLocalCount(String str) {
            this.localCount = str;
            return this;
        }

        public Builder setNetworkType(String str) {
            this.networkType = str;
            return this;
        }

        public Builder setStartTimestamp(String str) {
            this.startTimestamp = str;
            return this;
        }

        public Builder setSubnetMask(String str) {
            this.subnetMask = str;
            return this;
        }

        public Builder setSuccess(String str) {
            this.success = str;
            return this;
        }
    }
}
