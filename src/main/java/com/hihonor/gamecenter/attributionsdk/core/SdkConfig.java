package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The type Sdk config.
 */
public class SdkConfig {

    /**
     * Plain holder. Apart from appId nothing has a default, so getters return null or 0 until set.
     */
    private String secretKey;
    private Context context;
    private long timeout;
    private HttpLoggingInterceptor.Level logLevel;
    /**
     * Starts as "" so setAppId can compare without a null check on the current value.
     */
    private String appId = "";

    /**
     * Gets app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets timeout.
     *
     * @param timeout the timeout
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Sets context.
     *
     * @param context the context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets app id.
     *
     * @param appId the app id
     */
    public void setAppId(String appId) {
        // A value equal ignoring case keeps the stored casing. Null is stored, because
        // equalsIgnoreCase(null) is false.
        if (!this.appId.equalsIgnoreCase(appId)) {
            this.appId = appId;
        }
    }

    /**
     * Sets log level.
     *
     * @param logLevel the log level
     */
    public void setLogLevel(HttpLoggingInterceptor.Level logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Sets secret key.
     *
     * @param secretKey the secret key
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Gets log level.
     *
     * @return the log level
     */
    public HttpLoggingInterceptor.Level getLogLevel() {
        return logLevel;
    }

    /**
     * Gets timeout.
     *
     * @return the timeout
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Gets secret key.
     *
     * @return the secret key
     */
    public String getSecretKey() {
        return secretKey;
    }
}
