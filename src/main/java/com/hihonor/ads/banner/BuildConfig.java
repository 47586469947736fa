package com.hihonor.ads.banner;

/**
 * auto generate configuration values
 */
public final class BuildConfig {
    /**
     * detect the Proguard on - on/off
     */
    public static final boolean isDebugProguard = true;

    /**
     * Package name of library: com.hihonor.ads.banner
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.ads.banner";

    /**
     * Whether this is the pure edition
     */
    public static final boolean PURE_EDITION = false;

    /**
     * Monkey detection during stability test: true/false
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
