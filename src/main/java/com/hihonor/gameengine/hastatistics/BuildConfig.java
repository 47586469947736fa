package com.hihonor.gameengine.hastatistics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.gameengine.hastatistics";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final String appPackage = "com.hihonor.quickgame";
    public static final int allianceVersion = 1300;
    public static final String cocosRuntimeVersionName = "2.2.30";
    public static final String appVersionName = "16.0.27.600";
    public static final int appVersionCode = 160027600;
    public static final int platformVersion = 1205;
    public static final String platformVersionName = "1.25";
}
