/*
 * Constants shared by configuration code: ENABLE and UN_ENABLE form a 1/0 switch, DEFAULT_VALUE is
 * a -1 marker, and the rest are numeric type codes and frequency dimension keys.
 */
package com.hihonor.gameengine.config;

/**
 * 配置常量
 */
public interface ConfigConstants {
    int DEFAULT_VALUE = -1;

    /**
     * 启用/展示
     */
    int ENABLE = 1;

    /**
     * 不启用/不展示
     */
    int UN_ENABLE = 0;
    /**
     * 退出时跳转小程序
     */
    int TYPE_EXIT_JUMP_TO_MINI_APP = 2;

    int TYPE_FLASH_AD_ENABLE = 1;

    /**
     * 更新弹窗
     */
    int TYPE_SHOW_UPDATE_POPUP = 3;

    String TYPE_FREQUENCY_DIMENSION_ACTIVITY = "activity";
    String TYPE_FREQUENCY_DIMENSION_RPK = "rpk";
    String TYPE_FREQUENCY_DIMENSION_DEVICE = "device";

}
