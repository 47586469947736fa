package com.hihonor.adsdk.picturetextad;

/**
 * The type Build config.
 */
public final class BuildConfig {
    /**
     * Build type string.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Debug boolean.
     */
    public static final boolean DEBUG = false;
    /**
     * Flavor string.
     */
    public static final String FLAVOR = "env_prod";
    /**
     * Sdk version string.
     */
    public static final String SDK_VERSION = "16.0.8.300";
    /**
     * Sdk version code int.
     */
    public static final int SDK_VERSION_CODE_INT = 160008300;
    /**
     * Sdk version code string.
     */
    public static final String SDK_VERSION_CODE = "160008300";
    /**
     * Is print debug log boolean.
     */
    public static final boolean isPrintDebugLog = false;
    /**
     * Release version boolean.
     */
    public static final boolean RELEASE_VERSION = true;
    /**
     * Is monkey boolean.
     */
    public static final boolean isMonkey = false;
    /**
     * Ads kit type string.
     */
    public static final String ADSKIT_TYPE = "plugin";
    /**
     * Is debug proguard boolean.
     */
    public static final boolean isDebugProguard = true;
    /**
     * Library package name string.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.adsdk.picturetextad";
    /**
     * Is assemble union aar boolean.
     */
    public static final boolean isAssembleUnionAAR = false;
    /**
     * Support send box boolean.
     */
    public static final boolean SUPPORT_SEND_BOX = false;
}
