package com.hihonor.ads.video;

/**
 * 自动生产一些配置常量值
 */
public final class BuildConfig {
    /**
     * 混淆开关
     */
    public static final boolean isDebugProguard = true;

    /**
     * 当前SDK包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.ads.video";

    /**
     * 是否纯净版
     */
    public static final boolean PURE_EDITION = false;

    /**
     * 是否monkey测试工具测试
     */
    public static final boolean isMonkey = false;

    public static final boolean DEBUG = false;
    public static final String SDK_VERSION_CODE = "1009309";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "env_prod";
    public static final String SDK_VERSION = "1.0.9.309";
    public static final boolean RELEASE_VERSION = true;
    public static final boolean SUPPORT_SEND_BOX = false;
}
