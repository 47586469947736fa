package com.hihonor.mms.ads.ppskit;

import com.hihonor.mms.ads.ppskit.base.net.config.ServerConfig;

/**
 * 常量.
 */
public interface ApiConstants {

    /**
     * 返回状态码.
     */
    interface StatusCodes {
        /**
         * 默认模式
         */
        int MODE_DEFAULT = 0;
        /**
         * 预缓存模式
         */
        int MODE_PRECACHE = 1;
    }

    /**
     * 广告转化
     */
    interface ConversionUrls {
        /**
         * 路径
         */
        String CONVERSION_URL = new ServerConfig().getBaseUrl() + "/api/ad-tracking/v1/adsKit-conversion";
    }
}
