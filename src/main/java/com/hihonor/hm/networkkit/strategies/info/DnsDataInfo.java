/*
 * Immutable record of twelve string-valued fields, filled through the nested Builder. Callers set
 * values with chained setters, then build() passes the builder to the constructor, which copies
 * each value out through the Builder's static accessors. There are no defaults and no checks, so
 * any field never set stays null. The instance exposes its values only through getters and
 * toString.
 */
package com.hihonor.hm.networkkit.strategies.info;

import unnamed.StringBuilderUtil;

public final class DnsDataInfo {
    /**
     * Every field, including counts, flags and timestamps, is held as a String and never parsed
     * here, so callers decide the format.
     */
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
     * Public, so it can be called directly with a builder as well as through build(). A null
     * builder throws NullPointerException at the first accessor call. Values are read at this
     * moment, so later setter calls on the same builder do not change this instance.
     */
    public DnsDataInfo(Builder builder) {
        this.appId = Builder.getAppId(builder);
        this.host = Builder.getHost(builder);
        this.analysisType = Builder.getAnalysisType(builder);
        this.count = Builder.getCount(builder);
        this.httpCount = Builder.getHttpCount(builder);
        this.localCount = Builder.getLocalCount(builder);
        this.success = Builder.getSuccess(builder);
        this.networkType = Builder.getNetworkType(builder);
        this.subnetMask = Builder.getSubnetMask(builder);
        this.isCache = Builder.getIsCache(builder);
        this.startTimestamp = Builder.getStartTimestamp(builder);
        this.endTimestamp = Builder.getEndTimestamp(builder);
    }

    /**
     * Getters return the stored reference as is, or null when the builder never set that field.
     */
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
        // Each call passes the current field's value together with the label of the next field, so
        // this chain fixes the field order. Adding or moving a field means changing the label in
        // the preceding call too. The last call closes with '}' and returns the string.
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
        return StringBuilderUtil.appendAndBuild(builder, this.endTimestamp, '\'', '}');
    }

    /**
     * Mutable and unsynchronized. Each setter returns the same builder for chaining, and one
     * builder can build several instances, each holding the values it had at that build.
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
         * These accessors are static and take the builder as an argument rather than using this.
         * The outer constructor reads the private fields through them, and a null argument throws
         * NullPointerException.
         */
        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getHost(Builder builder) {
            return builder.host;
        }

        public static String getStartTimestamp(Builder builder) {
            return builder.startTimestamp;
        }

        public static String getEndTimestamp(Builder builder) {
            return builder.endTimestamp;
        }

        public static String getAnalysisType(Builder builder) {
            return builder.analysisType;
        }

        public static String getCount(Builder builder) {
            return builder.count;
        }

        public static String getHttpCount(Builder builder) {
            return builder.httpCount;
        }

        public static String getLocalCount(Builder builder) {
            return builder.localCount;
        }

        public static String getSuccess(Builder builder) {
            return builder.success;
        }

        public static String getNetworkType(Builder builder) {
            return builder.networkType;
        }

        public static String getSubnetMask(Builder builder) {
            return builder.subnetMask;
        }

        public static String getIsCache(Builder builder) {
            return builder.isCache;
        }

        /**
         * No validation happens here, so fields that were never set pass through as null.
         */
        public DnsDataInfo build() {
            return new DnsDataInfo(this);
        }

        /**
         * Setters accept null and overwrite any earlier value, so calling one twice keeps only the
         * last value.
         */
        public Builder setAnalysisType(String analysisType) {
            this.analysisType = analysisType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCount(String count) {
            this.count = count;
            return this;
        }

        public Builder setEndTimestamp(String endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setHttpCount(String httpCount) {
            this.httpCount = httpCount;
            return this;
        }

        public Builder setIsCache(String isCache) {
            this.isCache = isCache;
            return this;
        }

        public Builder setLocalCount(String localCount) {
            this.localCount = localCount;
            return this;
        }

        public Builder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setStartTimestamp(String startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }

        public Builder setSubnetMask(String subnetMask) {
            this.subnetMask = subnetMask;
            return this;
        }

        public Builder setSuccess(String success) {
            this.success = success;
            return this;
        }
    }
}
