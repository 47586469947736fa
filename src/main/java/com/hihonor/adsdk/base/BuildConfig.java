package com.hihonor.adsdk.base;

/**
 * BuildConfig
 */
public final class BuildConfig {
    /**
     * IS_ANDROID_X_AAR
     */
    public static final boolean IS_ANDROID_X_AAR = true;

    /**
     * LIBRARY_PACKAGE_NAME
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.adsdk.base";

    /**
     * isDebugProguard
     */
    public static final boolean isDebugProguard = true;

    /**
     * SUPPORT_SEND_BOX
     */
    public static final boolean SUPPORT_SEND_BOX = false;

    /**
     * isPrintDebugLog
     */
    public static final boolean isPrintDebugLog = false;

    /**
     * isMonkey
     */
    public static final boolean isMonkey = false;

    /**
     * FLAVOR
     */
    public static final String FLAVOR = "env_prod";

    /**
     * SDK_VERSION
     */
    public static final String SDK_VERSION = "16.0.8.300";

    /**
     * SDK_VERSION_CODE
     */
    public static final String SDK_VERSION_CODE = "160008300";
    public static final int SDK_VERSION_CODE_INT = 160008300;

    /**
     * Debug
     */
    public static final boolean DEBUG = false;

    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    public static final String TARGET_ADS_KIT_VERSION = "1.0.9.300";

    public static final String ADSKIT_TYPE = "plugin";

    public static final boolean isAssembleUnionAAR = false;

    public static final boolean RELEASE_VERSION = true;

}
