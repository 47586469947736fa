package com.hihonor.mms.ads.ppskit.base.startapp;

/**
 * Entry point for launching an ad target and exposing its URL.
 */
public interface StartAppTarget {
    void start(StartCallback callback);

    /**
     * get load url.
     *
     * @return load url
     */
    String getLoadUrl();
}
