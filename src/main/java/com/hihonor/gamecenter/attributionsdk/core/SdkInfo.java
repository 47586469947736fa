package com.hihonor.gamecenter.attributionsdk.core;

/**
 * sdk module信息
 */
public final class SdkInfo {
    /**
     * app 包名
     */
    public static final String PACKAGE_NAME = "com.hihonor.gamecenter.attributionsdk.attribution";

    /**
     * build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * flavor
     */
    public static final String FLAVOR = "prod";

    /**
     * is debug
     */
    public static final boolean DEBUG = false;

    /**
     * enable log
     */
    public static final boolean ENABLE_LOG = true;

    /**
     * enable report
     */
    public static final boolean ENABLE_REPORT = true;

    /**
     * version name
     */
    public static final String VERSION_NAME = "1.0.9.302";

    /**
     * version code
     */
    public static final String VERSION_CODE = "10009302";

}
