/*
 * Shared network constants: GRS domain and service names, result code strings and HTTP method
 * names. HiAnalyticsManager2 queries analyticsDomain with rootService for the collect URL, and
 * NetworkClientFactory hands serverDomain with rootService to GrsInterceptor.
 */
package com.hihonor.gamecenter.attributionsdk.core;

/**
 * 网络层常用常量类
 *
 */
public interface NetConstants {
    /**
     * GRS 中域名与服务名相关字符串
     */
    interface Domain {
        /**
         * SDK 服务域名
         */
        String serverDomain = "com.hihonor.gamecenter.attributionsdk.server";

        /**
         * hianaytics 域名
         */
        String analyticsDomain = "com.hihonor.gamecenter.attributionsdk.hianalytics";

        /**
         * GRS 服务名
         */
        String rootService = "ROOT";
    }

    /**
     * 返回结果状态码
     */
    interface ResultCode {
        /**
         * Result codes are strings, so compare them with equals; codeError4 has five digits,
         * unlike the four-digit others.
         */
        String codeSuccess = "0000";
        String codeError3 = "0003";
        String codeError1 = "0001";
        String codeError2 = "0002";
        String codeError4 = "10001";
        String versionTag = "3";
        String respNullMessage = "resp is null";
    }

    /**
     * http 请求方式
     */
    interface HttpMethod2 {
        /**
         * post 请求方式
         */
        String post = "POST";
        /**
         * get 请求方式
         */
        String get = "GET";
    }

}
