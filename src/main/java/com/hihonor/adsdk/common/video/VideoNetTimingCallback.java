package com.hihonor.adsdk.common.video;

/**
 * 视频链接连接耗时和 响应时间回调
 */
public interface VideoNetTimingCallback {

    /**
     * 请求的链接
     */
    String getRequestUrl();

    /**
     * 连接耗时
     */
    void onConnectDelay(long delay);

    /**
     * 建立连接
     */
    void onConnectionAcquired();

    /**
     * 等待响应
     */
    void onResponseHeadersDelay(long delay);

    /**
     * 响应时间
     */
    void onResponseBodyDelay(long delay);

}
