/*
 * Fixed build settings for the recordreport module: release build, prod flavor and debug off, with
 * version name and code kept as strings.
 */
package com.hihonor.gamecenter.attributionsdk.core;

/**
 * recordreport 模块的构建配置
 */
public final class RecordReportBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.hihonor.gamecenter.attributionsdk.recordreport";
  public static final String buildType = "release";
  public static final String flavor = "prod";
  public static final boolean featureOne = true;
  public static final String versionName = "1.0.9.302";
  public static final String versionCode = "10009302";
  public static final boolean featureTwo = true;
}
