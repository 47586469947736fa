/*
 * Stand-in for the help-and-feedback (support) SDK's init request: the settings the engine gives
 * the SDK, kept as given.
 */
package com.hihonor.android.support;

/**
 * Builder writes straight into one SupportReq, and build returns that same object, so later setter
 * calls on the builder still change it; only the server URL has a getter.
 */
public class SupportReq {
    private String appCode;
    private String appKey;
    private String countryCode;
    private String languageCode;
    private String defaultLanguageCode;
    private String supportServerUrl;
    private String logPath;
    private boolean initWebView;
    private boolean uat;

    public String getSupportServerUrl() {
        return supportServerUrl;
    }

    public static class Builder {
        private final SupportReq req = new SupportReq();

        public Builder setAppCode(String appCode) {
            req.appCode = appCode;
            return this;
        }

        public Builder setAppKey(String appKey) {
            req.appKey = appKey;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            req.countryCode = countryCode;
            return this;
        }

        public Builder setLanguageCode(String languageCode) {
            req.languageCode = languageCode;
            return this;
        }

        public Builder enableInitWebView(boolean initWebView) {
            req.initWebView = initWebView;
            return this;
        }

        public Builder setDefaultLanguageCode(String defaultLanguageCode) {
            req.defaultLanguageCode = defaultLanguageCode;
            return this;
        }

        public Builder setSupportServerUrl(String supportServerUrl) {
            req.supportServerUrl = supportServerUrl;
            return this;
        }

        public Builder setLogPath(String logPath) {
            req.logPath = logPath;
            return this;
        }

        public Builder enableUat(boolean uat) {
            req.uat = uat;
            return this;
        }

        public SupportReq build() {
            return req;
        }
    }
}
