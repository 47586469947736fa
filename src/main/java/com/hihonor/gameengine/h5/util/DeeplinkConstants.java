package com.hihonor.gameengine.h5.util;

/**
 * 将deeplink相关常量集中定义
 *
 *
 */
public class DeeplinkConstants {

    /**
     * deeplink 通用key
     *
     */
    public interface CommonKey {
        /**
         * 类型
         */
        String TYPE = "type";

        /**
         * 打点参数
         */
        String TRACKING_PARAMETER = "trackingParameter";
    }

    /**
     * deeplink 参数key
     */
    public interface Key {

        /**
         * 访问令牌
         */
        String ACCESS_TOKEN = "access_token";

        /**
         * weburl
         */
        String WEB_URL = "weburl";

        /**
         * webtitle
         */
        String WEB_TITLE = "webtitle";

        /**
         * age_group_flag
         */
        String AGE_GROUP_FLAG = "age_group_flag";
    }
}
