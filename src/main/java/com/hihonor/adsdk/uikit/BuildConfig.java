package com.hihonor.adsdk.uikit;

/**
 * Automatically generated file. DO NOT MODIFY.
 */
public final class BuildConfig {
    /**
     * defined SDK version.
     */
    public static final String SDK_VERSION = "1.0.17.300";
    /**
     * defined SDK VERSION CODE.
     */
    public static final String SDK_VERSION_CODE = "10017300";
    /**
     * defined library package name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.adsdk.uikit";
    /**
     * defined environment
     */
    public static final String FLAVOR = "env_prod";
    /**
     * defined debug version
     */
    public static final boolean DEBUG = false;
    /**
     * defined the flag of gradle.build isMonkey
     */
    public static final boolean isMonkey = false;
    /**
     * defined the flag of gradle.build isDebugProguard
     */
    public static final boolean isDebugProguard = true;
    /**
     * defined the flag of gradle.build isAssembleUnionAAR
     */
    public static final boolean isAssembleUnionAAR = false;
    /**
     * defined build type
     */
    public static final String BUILD_TYPE = "release";
    /**
     * defined release version
     */
    public static final boolean RELEASE_VERSION = true;
    /**
     * defined support sendbox feed
     */
    public static final boolean SUPPORT_SEND_BOX = false;
}
