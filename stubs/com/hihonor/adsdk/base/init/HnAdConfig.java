// Stand-in for the Honor ad SDK's init config (app id and key, multi-process, custom controller, reward
// point listener, debug, media package) with its Builder. The media names no app name and no image loader
// for the ads kit in its config here (the app sets neither), so those answer null.
package com.hihonor.adsdk.base.init;

public final class HnAdConfig {
    private final String appId;
    private final String appKey;
    private final boolean supportMultiProcess;
    private final HnCustomController customController;
    private final HnRewardListener rewardListener;
    private final boolean debug;
    private final String cpPackageName;
    private final String wxOpenAppId;

    private HnAdConfig(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        supportMultiProcess = b.supportMultiProcess;
        customController = b.customController;
        rewardListener = b.rewardListener;
        debug = b.debug;
        cpPackageName = b.cpPackageName;
        wxOpenAppId = b.wxOpenAppId;
    }

    public String getAppId() {
        return appId;
    }

    public HnCustomController getCustomController() {
        return customController;
    }

    public HnRewardListener getRewardListener() {
        return rewardListener;
    }

    /** The SDK's test tools are on in debug mode. */
    public boolean isUseTestTools() {
        return debug;
    }

    public String getCpPackageName() {
        return cpPackageName;
    }

    public String getAppName() {
        return null;
    }

    public Object getHonorAdImageLoader() {
        return null;
    }

    public static final class Builder {
        private String appId;
        private String appKey;
        private boolean supportMultiProcess;
        private HnCustomController customController;
        private HnRewardListener rewardListener;
        private boolean debug;
        private String cpPackageName;
        private String wxOpenAppId;

        public Builder() {
        }

        public Builder(HnAdConfig config) {
            if (config != null) {
                appId = config.appId;
                appKey = config.appKey;
                supportMultiProcess = config.supportMultiProcess;
                customController = config.customController;
                rewardListener = config.rewardListener;
                debug = config.debug;
                cpPackageName = config.cpPackageName;
                wxOpenAppId = config.wxOpenAppId;
            }
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setCustomController(HnCustomController customController) {
            this.customController = customController;
            return this;
        }

        public Builder setRewardListener(HnRewardListener rewardListener) {
            this.rewardListener = rewardListener;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCpPackageName(String cpPackageName) {
            this.cpPackageName = cpPackageName;
            return this;
        }

        public Builder setWxOpenAppId(String wxOpenAppId) {
            this.wxOpenAppId = wxOpenAppId;
            return this;
        }

        public HnAdConfig build() {
            return new HnAdConfig(this);
        }
    }
}
