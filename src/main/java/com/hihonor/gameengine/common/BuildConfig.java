package com.hihonor.gameengine.common;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.gameengine.common";
  // Fields from defaultConfig.
  public static final String appPackage = "com.hihonor.quickgame";
  public static final int appVersionCode = 160027600;
  public static final String appVersionName = "16.0.27.600";
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TYPE_DEBUG = "debug";
  public static final String BUILD_TYPE_RELEASE = "release";
  public static final String BUILD_TYPE_SIT = "sit";
  public static final boolean DEBUG = false;
  public static final boolean doNotContainesADTestSDK = false;
  // Field from product flavor: production
  public static final String FLAVOR = "production";
  public static final String FLAVOR_PREVIEW = "preview";
  public static final String FLAVOR_PRODUCTION = "production";
}
