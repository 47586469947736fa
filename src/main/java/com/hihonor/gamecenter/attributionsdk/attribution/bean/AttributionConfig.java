/*
 * Holds the settings an attribution instance is created with, as an immutable snapshot filled in
 * through the nested Builder and read back through the IAttributionConfig getters. A caller chains
 * setters on Builder, then build() copies every builder field into a new AttributionConfig, so
 * later setter calls on the same builder don't change configs already built.
 * HnAttributionInstance.Builder.create() refuses a null config and keys its shared instance cache
 * by getpName().
 */
package com.hihonor.gamecenter.attributionsdk.attribution.bean;

import androidx.annotation.Keep;

import com.hihonor.gamecenter.attributionsdk.recordreport.IAttributionConfig;

/**
 * 归因配置类
 */
@Keep
public class AttributionConfig implements IAttributionConfig {
    /**
     * Filled only from Builder.setSecret and returned by getSecret(); null when the setter was
     * never called.
     */
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String secret;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String mediaType;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String mediaVersion;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final int mediaVersionCode;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String hType;
    /**
     * Null unless Builder.setEngineVersion was called; no format is checked.
     */
    private final String engineVersion;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final boolean isAdRecommend;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final boolean isPersonalRecommend;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String pName;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String udid;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String oaidHw;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String oaidRy;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String openId;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private final String uid;
    /**
     * False unless Builder.setDebug(true) was called.
     */
    private final boolean isDebug;
    /**
     * Unlike isDebug this defaults to true, because the Builder field starts as true, so reporting
     * stays on unless setOpenAttributionReport(false) is called.
     */
    private final boolean isOpenAttributionReport;
    private final String hostPkg;
    private final String hostVersion;
    /**
     * The constructor always overwrites this initializer with the builder's terminalType, so the
     * "0" seen by callers really comes from the Builder field's default, and a null passed to
     * setTerminalType ends up here as null.
     */
    private String terminalType = "0";

    /**
     * Reachable only through Builder.build(); it copies each builder field one by one, so a field
     * added to Builder must also be copied here or the config keeps the Java default (null, false
     * or 0).
     */
    private AttributionConfig(Builder builder) {
        this.secret = builder.secret;
        this.mediaType = builder.mediaType;
        this.mediaVersion = builder.mediaVersion;
        this.mediaVersionCode = builder.mediaVersionCode;
        this.hType = builder.hType;
        this.terminalType = builder.terminalType;
        this.engineVersion = builder.engineVersion;
        this.isAdRecommend = builder.isAdRecommend;
        this.isPersonalRecommend = builder.isPersonalRecommend;
        this.pName = builder.pName;
        this.udid = builder.udid;
        this.oaidHw = builder.oaidHw;
        this.oaidRy = builder.oaidRy;
        this.openId = builder.openId;
        this.uid = builder.uid;
        this.isDebug = builder.isDebug;
        this.isOpenAttributionReport = builder.isOpenAttributionReport;
        this.hostPkg = builder.hostPkg;
        this.hostVersion = builder.hostVersion;
    }

    /**
     * 获取应用宿主包名
     * @return hostPkg
     */
    @Override
    public String getHostPkg() {
        return hostPkg;
    }

    /**
     * 获取应用宿主版本号
     * @return version
     */
    @Override
    public String getHostVersion() {
        return hostVersion;
    }

    /**
     * 获取是否Debug模式
     * @return isDebug
     */
    @Override
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 获取是否开启归因上报
     * @return isOpenAttributionReport
     */
    @Override
    public boolean isOpenAttributionReport() {
        return isOpenAttributionReport;
    }

    /**
     * 获取引擎版本号
     * @return version
     */
    @Override
    public String getEngineVersion() {
        return engineVersion;
    }

    /**
     * 获取应用包名
     * @return pName
     */
    @Override
    public String getpName() {
        // Also the cache key in HnAttributionInstance.Builder.create(): a second config with the
        // same package name gets back the instance made from the first config, so its other
        // settings have no effect there, and a null package name is a valid HashMap key shared in
        // the same way.
        return pName;
    }

    /**
     * 获取密钥
     * @return secret
     */
    @Override
    public String getSecret() {
        return secret;
    }

    /**
     * 获取是否开启个性化推荐
     * @return isPersonalRecommend
     */
    @Override
    public boolean isPersonalRecommend() {
        // True unless setIsPersonalRecommend(false) was called on the builder.
        return isPersonalRecommend;
    }

    /**
     * 获取是否开启广告推荐
     * @return isAdRecommend
     */
    @Override
    public boolean isAdRecommend() {
        // False unless setAdRecommend(true) was called, the opposite default to
        // isPersonalRecommend.
        return isAdRecommend;
    }

    /**
     * 获取udid
     * @return udid
     */
    @Override
    public String getUdid() {
        return udid;
    }

    /**
     * 获取openId
     * @return openId
     */
    @Override
    public String getOpenId() {
        return openId;
    }

    /**
     * 获取uid
     * @return uid
     */
    @Override
    public String getUid() {
        return uid;
    }

    /**
     * 获取oaidHw
     * @return oaid
     */
    @Override
    public String getOaidHw() {
        return oaidHw;
    }

    /**
     * 获取oaidRy
     * @return oaid
     */
    @Override
    public String getOaidRy() {
        return oaidRy;
    }

    /**
     * 获取终端类型
     * @return terminalType
     */
    @Override
    public String getTerminalType() {
        // Returns "0" unless the builder set another value.
        return terminalType;
    }

    /**
     * 获取媒体版本
     * @return mediaVersion
     */
    @Override
    public String getMediaVersion() {
        return mediaVersion;
    }

    /**
     * 获取媒体类型
     * @return mediaType
     */
    @Override
    public String getMediaType() {
        return mediaType;
    }

    /**
     * 获取媒体版本号
     * @return mediaVersionCode
     */
    @Override
    public int getMediaVersionCode() {
        // 0 when setMediaVersionCode was never called.
        return mediaVersionCode;
    }

    /**
     * 获取hType
     * @return hType
     */
    @Override
    public String gethType() {
        return hType;
    }

    /**
     * builder构造相关
     */
    @Keep
    public static class Builder {
        /**
         * Builder state copied by build(); string fields left unset stay null in the built config,
         * and no setter checks or trims its argument.
         */
        private String secret;
        private String mediaType;
        private String mediaVersion;
        private int mediaVersionCode;
        private String hType;
        private String engineVersion;
        /**
         * Default terminal type handed to every config unless setTerminalType replaces it.
         */
        private String terminalType = "0";
        private boolean isAdRecommend;
        /**
         * Defaults to true, so personalised recommendation is on unless turned off.
         */
        private boolean isPersonalRecommend = true;
        private String pName;
        private String udid;
        private String oaidHw;
        private String oaidRy;
        private String openId;
        private String uid;
        private boolean isDebug;
        /**
         * Defaults to true, so a config built without setOpenAttributionReport has reporting
         * enabled.
         */
        private boolean isOpenAttributionReport = true;
        private String hostPkg;
        private String hostVersion;

        /**
         * @param pName app包名
         * @return builder
         */
        public Builder setpName(final String pName) {
            // This value decides which cached instance HnAttributionInstance.Builder.create()
            // returns; changing it after build() only affects configs built afterwards.
            this.pName = pName;
            return this;
        }

        /**
         * 构造AttributionConfig
         * @return AttributionConfig
         */
        public AttributionConfig build() {
            // Can be called repeatedly; each call returns a new config with the builder's current
            // values, e.g. build(), then setDebug(true), then build() yields one config with
            // isDebug false and one with true.
            return new AttributionConfig(this);
        }

        /**
         * 引擎版本号
         * @param engineVersion 版本号
         * @return builder
         */
        public Builder setEngineVersion(final String engineVersion) {
            this.engineVersion = engineVersion;
            return this;
        }

        /**
         * 设置宿主包名
         */
        public Builder setHostPkg(final String pkg) {
            this.hostPkg = pkg;
            return this;
        }

        /**
         * 设置宿主版本号
         */
        public Builder setHostVersion(final String version) {
            this.hostVersion = version;
            return this;
        }

        /**
         * 是否开启归因上报
         * @param isOpen 是否打开
         * @return builder
         */
        public Builder setOpenAttributionReport(boolean isOpen) {
            // Stores the flag as given; passing false is the only way to turn off the reporting
            // flag that defaults to true.
            this.isOpenAttributionReport = isOpen;
            return this;
        }

        /**
         * 是否开启debug模式
         * @param isDebug 是否打开
         * @return builder
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 设置是否开启个性化推荐
         *
         * @param cfg 是否开启
         * @return builder
         */
        public Builder setIsPersonalRecommend(final boolean cfg) {
            // Overrides the true default; the value is copied into the config only when build()
            // runs next.
            isPersonalRecommend = cfg;
            return this;
        }

        /**
         * 设置是否开启广告推荐
         *
         * @param cfg 是否开启
         * @return builder
         */
        public Builder setAdRecommend(final boolean cfg) {
            isAdRecommend = cfg;
            return this;
        }

        /**
         * 设置密钥
         *
         * @param cfg secret
         * @return builder
         */
        public Builder setSecret(final String cfg) {
            // Stored as given, null included; AttributionConfig exposes it through getSecret().
            secret = cfg;
            return this;
        }

        /**
         * 设置udid
         *
         * @param cfg udid
         * @return builder
         */
        public Builder setUdid(final String cfg) {
            udid = cfg;
            return this;
        }

        /**
         * 设置openId
         *
         * @param id openId
         * @return builder
         */
        public Builder setOpenId(final String id) {
            openId = id;
            return this;
        }

        /**
         * 设置uid
         *
         * @param cfg uid
         * @return builder
         */
        public Builder setUid(final String cfg) {
            uid = cfg;
            return this;
        }

        /**
         * 设置oaidHw
         *
         * @param cfg oaidHw
         * @return builder
         */
        public Builder setOaidHw(final String cfg) {
            oaidHw = cfg;
            return this;
        }

        /**
         * 设置oaidRy
         *
         * @param cfg oaidRy
         * @return builder
         */
        public Builder setOaidRy(final String cfg) {
            oaidRy = cfg;
            return this;
        }

        /**
         * 设置媒体类型
         *
         * @param cfg mediaType
         * @return builder
         */
        public Builder setMediaType(final String cfg) {
            mediaType = cfg;
            return this;
        }

        /**
         * 设置媒体版本
         *
         * @param cfg mediaVersion
         * @return builder
         */
        public Builder setMediaVersion(final String cfg) {
            mediaVersion = cfg;
            return this;
        }

        /**
         * 设置媒体版本号
         *
         * @param cfg mediaVersionCode
         * @return builder
         */
        public Builder setMediaVersionCode(final int cfg) {
            mediaVersionCode = cfg;
            return this;
        }

        /**
         * 设置hType
         *
         * @param cfg hType
         * @return builder
         */
        public Builder sethType(final String cfg) {
            hType = cfg;
            return this;
        }

        /**
         * 设置终端类型，默认为0
         *
         * @param cfg terminalType
         * @return builder
         */
        public Builder setTerminalType(String cfg) {
            // Replaces the "0" default; null is accepted and copied into the config as null.
            terminalType = cfg;
            return this;
        }
    }
}
