/*
 * Holds the app key, app secret, host and interceptor callback that the HTTP layer reads. Every
 * field can be changed through a setter after construction, and any holder of the same instance
 * sees the change.
 */
package com.hihonor.gamecenter.attributionsdk.core;

public class ApiConfig {

    private String appKey;
    private String appSecret;
    private String host;

    private InterceptorListener listener;

    /**
     * Stores the four values exactly as given, with no null or format check.
     */
    public ApiConfig(String appKey, String appSecret, String host,
            InterceptorListener listener) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.host = host;
        this.listener = listener;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setListener(InterceptorListener listener) {
        this.listener = listener;
    }

    public InterceptorListener getListener() {
        return listener;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
