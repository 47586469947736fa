/*
 * Holds string codes for splash ad types, single or comma-joined combinations.
 */
package com.hihonor.adsdk.splash;

/**
 * 开机广告类型
 */
public interface SplashAdTypes {

    String TYPE_1 = "1";

    String TYPE_2 = "2";

    String TYPE_3 = "3";

    /**
     * 组合类型，以逗号分隔
     */
    String TYPE_1_2 = "1,2";

    /**
     * Combines types 1 and 3.
     */
    String TYPE_1_3 = "1,3";
}
