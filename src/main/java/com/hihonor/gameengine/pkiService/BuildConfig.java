package com.hihonor.gameengine.pkiService;

/**
 * Automatically generated file. Do not modify!
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.gameengine.pkiService";
  public static final String BUILD_TYPE = "release";
  public static final String buildTypeDebug = "debug";
  public static final String buildTypeSit = "sit";
  public static final String buildTypeRelease = "release";
  public static final String FLAVOR = "production";
  public static final int appVersionCode = 160027600;
  public static final String appVersionName = "16.0.27.600";
  public static final String appPackage = "com.hihonor.quickgame";
  public static final String platformVersionName = "1.25";
  public static final int platformVersion = 1205;
}
